package jp.telvifen.cubism;

import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializer;
import resources.CubismProtoRes;

/**
 * The modeler's controller: one instance, created first in CubismApp.initialize and held in
 * CubismApp.mainFrame (before EditorState and MainFrame, whose field initializers read its
 * actions). It owns the editor's commands and the static helpers the views and tasks call. Its
 * listener and task classes (ApplyListener, RefreshRunnable, ModelLoadRunnable, SaveModelTask,
 * ConvertModelTask ...) live beside it in this package.
 *
 * Unfinished (issue 10): the Action fields and the other members its callers use are listed in
 * /work/tools/notes/modeler.md; only the members below are written so far.
 */
public class CubismController {

	public CubismController() {
	}

	/**
	 * Icons of the modeler's palettes, from the same picture folder as the frame icon and the
	 * splash. A missing picture gives null, so the button keeps its text.
	 */
	public static Icon loadIcon(String fileName) {
		URL url = UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_picts/" + fileName);
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Window close and quit: asks for each changed document, then exits.
	 *
	 * @return false if the user canceled
	 */
	public boolean confirmClose() {
		return CubismApp.confirmClose();
	}

	/**
	 * Opens a model file (.cmox, .cmo, or plain XML; XmlSerializer reads all three) into the current
	 * document: from the open command, a dropped file, a path argument and a recovered backup.
	 */
	public void openFile(File file) {
		Model model;
		try {
			model = (Model) XmlSerializer.loadFile(file);
		} catch (Exception e) {
			// The message key for a failed open is not known yet (see notes); the failure is printed.
			e.printStackTrace();
			return;
		}
		finishOpenModel(model, file, true);
		// loadLastModel reads the last path back under this key.
		ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file", file.getAbsolutePath());
	}

	/**
	 * Makes model the current document's model (file is null for a new model), clean, and shows
	 * it: the frame takes the model and the views are refreshed (ModelLoadRunnable).
	 */
	public void finishOpenModel(Model model, File file, boolean replace) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		doc.setModel(model);
		doc.setFile(file);
		doc.setDirty(false);
		doc.getUndoManager().clear();
		CubismApp.frame.setFile(file);
		new ModelLoadRunnable(this, model, replace).run();
	}

	/**
	 * Refreshes the panels and repaints every view (FullRefreshListener does the same on an edit).
	 */
	public void refreshFull() {
		new RefreshAllRunnable(this).run();
	}

	/**
	 * Repaints the model view only.
	 */
	public void refreshView() {
		CubismUpdater.repaintView();
	}
}
