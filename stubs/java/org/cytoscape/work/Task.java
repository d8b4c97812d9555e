// Stand-in for the Cytoscape 3 API type Task: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

public interface Task {

	void run(TaskMonitor taskMonitor) throws Exception;
}
