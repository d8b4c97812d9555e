// Stand-in for the Cytoscape 3 API type TaskIterator: written from this app's callers, not Cytoscape's code.
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The tasks of one job, in the order they run; each iteration starts again from the first. */
public final class TaskIterator implements Iterable<Task> {

	private final List<Task> tasks;

	public TaskIterator(Task... tasks) {
		this.tasks = new ArrayList<Task>(Arrays.asList(tasks));
	}

	public Iterator<Task> iterator() {
		return tasks.iterator();
	}
}
