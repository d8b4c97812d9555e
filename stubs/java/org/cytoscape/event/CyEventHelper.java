// Stand-in for the Cytoscape 3 API type CyEventHelper: written from this app's callers, not Cytoscape's code.
package org.cytoscape.event;

public interface CyEventHelper {

	/** Delivers the events still queued. */
	void flushPayloadEvents();
}
