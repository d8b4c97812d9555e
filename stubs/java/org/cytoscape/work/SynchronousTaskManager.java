// Stand-in for the Cytoscape 3 API type SynchronousTaskManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

/** Runs the tasks before execute returns. T is unused: the app names the type SynchronousTaskManager<?>. */
public interface SynchronousTaskManager<T> extends TaskManager {
}
