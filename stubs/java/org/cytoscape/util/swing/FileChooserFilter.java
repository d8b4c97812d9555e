// Stand-in for the Cytoscape 3 API type FileChooserFilter: written from this app's callers, not Cytoscape's code.
package org.cytoscape.util.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Offers the files with one extension (and the folders) in a file chooser. */
public class FileChooserFilter extends FileFilter {

	private final String description;
	private final String extension;

	public FileChooserFilter(String description, String extension) {
		this.description = description;
		this.extension = extension;
	}

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
