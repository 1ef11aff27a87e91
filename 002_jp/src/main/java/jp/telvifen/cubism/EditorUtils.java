/*
 * releaseResources calls two diagnostic dumps. createUndoCommand builds a full undo snapshot of
 * the workspace's current model; it needs a current document to exist.
 */
package jp.telvifen.cubism;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.undo.ModelFullUndo;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.ui.undo.UndoException;
import jp.lanlanex.util.GuiUtils;

public class EditorUtils {

	public static void releaseResources() {
		LDImage.dumpState();
		GLManager.printInstanceCount();
	}

	/**
	 * 一時アンドゥを取得
	 */
	public static ModelFullUndo createUndoCommand(String label) {

		ModelContext modelContext = CubismApp.workspace.getCurrentDocument();
		Model model = modelContext.getModel();
		SelectionUndoManager undoManager = modelContext.getUndoManager();

		// アンドゥ準備
		try {
			// On UndoException the user sees a message, the document's undo history is reset and
			// null is returned, so callers must check for null.
			return ModelFullUndo.create(label, modelContext, model);
		} catch (UndoException e) {
			e.printStackTrace();

			JOptionPane.showMessageDialog(
					GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-1465")
			);

			undoManager.reset();
			return null;
		}
	}
}
