// Stand-in for the Cytoscape 3 API type MapTableToNetworkTablesTaskFactory: written from this app's callers, not Cytoscape's code.
package org.cytoscape.task.edit;

/** The app keeps this service but calls none of its methods. */
public interface MapTableToNetworkTablesTaskFactory {
}
