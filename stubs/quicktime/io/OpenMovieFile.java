/*
 * Stand-in for QuickTime for Java: quicktime.io.OpenMovieFile, a movie file opened for reading.
 */
package quicktime.io;

import quicktime.QTException;

public class OpenMovieFile {
	private final QTFile file;

	private OpenMovieFile(QTFile file) {
		this.file = file;
	}

	/** Opens the file for reading; a missing or unreadable file gives QTException -43 (file not found). */
	public static OpenMovieFile asRead(QTFile file) {
		if (!file.isFile() || !file.canRead()) {
			throw new QTException(-43, "file not found: " + file, null);
		}
		return new OpenMovieFile(file);
	}

	public QTFile getFile() {
		return file;
	}

	/** Closes the file; the stand-in keeps no handle open, so there is nothing to release. */
	public void close() {
	}
}
