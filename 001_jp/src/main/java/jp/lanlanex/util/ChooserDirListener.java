/*
 * Stores a file chooser's current directory as an absolute path in ComponentSetup under a fixed
 * section and key.
 */
package jp.lanlanex.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

class ChooserDirListener implements PropertyChangeListener {
	ChooserDirListener(JFileChooser chooser, String section, String key) {
		super();
		this.chooser = chooser;
		this.section = section;
		this.key = key;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// propertyChange does not check evt's property name, so every change that reaches this
		// listener stores the current directory again.
		File f = this.chooser.getCurrentDirectory();
		ComponentSetup.putString(this.section, this.key, f.getAbsolutePath());
	}

	final private JFileChooser chooser;

	final private String section;

	final private String key;
}
