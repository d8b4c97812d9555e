// Stand-in for the Cytoscape 3 API type TaskMonitor: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

/** Handed to a running task; the app's tasks call none of its methods. */
public interface TaskMonitor {
}
