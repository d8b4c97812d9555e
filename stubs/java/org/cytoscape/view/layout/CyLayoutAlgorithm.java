// Stand-in for the Cytoscape 3 API type CyLayoutAlgorithm: written from this app's callers, not Cytoscape's code.
package org.cytoscape.view.layout;

import java.util.Collections;
import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

public interface CyLayoutAlgorithm {

	/** Passed as nodeViews to lay out every node. */
	Set<View<CyNode>> ALL_NODE_VIEWS = Collections.emptySet();

	String getName();

	Object createLayoutContext();

	TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodeViews,
			String attribute);
}
