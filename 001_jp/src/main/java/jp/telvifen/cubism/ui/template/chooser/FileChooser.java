/*
 * Opens the shared chooser for a model file. show sets the chooser up with the model filter, opens
 * it and keeps the chosen file, which getSelectedFile then returns.
 */
package jp.telvifen.cubism.ui.template.chooser;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;

/**
 * テンプレートに使うモデルファイルを選択するダイアログです。
 */
public class FileChooser {

	File selectedFile;

	public FileChooser() {
	}

	/**
	 * @return ファイルが選択されたとき true
	 */
	public boolean show(Frame owner) {
		JFileChooser chooser = FileChooserUtil.getSharedChooser();
		FileChooserUtil.setupChooser(chooser, ReleaseNotes.modelFilter, null);
		// On cancel this returns false and leaves selectedFile as an earlier call set it.
		if (FileChooserUtil.showOpen(owner, chooser) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		selectedFile = chooser.getSelectedFile();
		// A null selection after approval also counts as nothing chosen.
		return selectedFile != null;
	}

	public File getSelectedFile() {
		return selectedFile;
	}
}
