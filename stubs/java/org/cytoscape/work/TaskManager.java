// Stand-in for the Cytoscape 3 API type TaskManager: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

public interface TaskManager {

	void execute(TaskIterator iterator);
}
