// Stand-in for the Cytoscape 3 API type AbstractTask: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

public abstract class AbstractTask implements Task {

	public abstract void run(TaskMonitor taskMonitor) throws Exception;
}
