/*
 * Imports students in the Schulkartei column layout and loads each student's photo from a folder.
 */
package lib.common;

/**
 * Imports students from a Sibank file, in the columns of the Schulkartei file, with their photos.
 */
public class SibankImport extends SchulKarteiImport {

	public SibankImport(Global global) {
		super(global);
	}

	public void importSchueler(String file, String imageDirectory) throws Exception {
		// An empty folder field means that no photos are loaded.
		importLeser(file, COLUMNS, false, false, imageDirectory.isEmpty() ? null : imageDirectory);
	}
}
