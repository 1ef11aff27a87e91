/*
 * Stand-in for QuickTime for Java: quicktime.io.QTFile, a file QuickTime reads or writes. It is a
 * plain java.io.File; the file dialog is a Swing chooser.
 */
package quicktime.io;

import java.io.File;

import javax.swing.JFileChooser;

public class QTFile extends File {
	/** Every file type QuickTime opens: an empty list, the chooser then shows all files. */
	public static final int[] kStandardQTFileTypes = new int[0];

	public QTFile(String path) {
		super(path);
	}

	public QTFile(File file) {
		super(file.getPath());
	}

	/** Asks the user for a file to open; null when the dialog is cancelled. */
	public static QTFile standardGetFilePreview(int[] fileTypes) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return new QTFile(chooser.getSelectedFile());
	}
}
