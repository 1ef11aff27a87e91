/*
 * Sets up the static application state the palette needs: modeler mode, a controller as the main
 * frame, and an EditorState holding a document with a blank model. It then clicks the palette's
 * apply button and lets a WindowAnswer confirm the OkCancelDialog that opens. An edit in the undo
 * manager afterwards shows that OK changed the model.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;

/**
 * Avatar colour palette: its apply button opens the colour group settings; OK there puts the
 * edited groups into the model as one undoable edit.
 */
public class AvatarPaletteApplyTest {

	@Test
	public void applyButtonOpensTheColourGroupSettings() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(ModelFactory.createBlankModel());
		CubismApp.documents.setDocument(doc);
		ColorSettingPanel palette = new ColorSettingPanel();

		// The answer is registered before the click, because the dialog can block doClick until it
		// closes; the assert then requires a non-null result from stopWaiting.
		WindowAnswer ok = new WindowAnswer(w -> w instanceof OkCancelDialog, w -> ((OkCancelDialog) w).confirm());
		palette.applyButton.doClick();
		assertNotNull(ok.stopWaiting());
		assertTrue(doc.getUndoManager().canUndo());
	}
}
