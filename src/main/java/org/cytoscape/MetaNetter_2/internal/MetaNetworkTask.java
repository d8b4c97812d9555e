/*
 * A Cytoscape AbstractTask that stores a session and a target network for a TaskManager to run;
 * its run method performs no work.
 */
package org.cytoscape.MetaNetter_2.internal;

import java.io.IOException;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class MetaNetworkTask extends AbstractTask {
	protected MetaNetterSession s;
	protected CyNetwork cyNetwork;

	public MetaNetworkTask(MetaNetterSession s, CyNetwork c) {
		this.s = s;
		this.cyNetwork = c;
	}

	public void run(TaskMonitor tm) throws IOException {
	}

}
