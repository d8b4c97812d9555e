// Stand-in for the Cytoscape 3 API type FileUtil: written from this app's callers, not Cytoscape's code.
package org.cytoscape.util.swing;

import java.awt.Component;
import java.io.File;
import java.util.Collection;

public interface FileUtil {

	int LOAD = 0;
	int SAVE = 1;

	/** The file the user chose, or null. */
	File getFile(Component parent, String title, int loadSave, Collection<FileChooserFilter> filters);
}
