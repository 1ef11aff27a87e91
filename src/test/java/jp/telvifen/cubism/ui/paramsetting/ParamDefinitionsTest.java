package jp.telvifen.cubism.ui.paramsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;

/**
 * Parameter definitions: the parameter settings command opens the settings dialog (it lists the
 * number parameters); moving a parameter up and deleting another there and pressing OK gives the
 * model that list, as one undoable edit.
 */
public class ParamDefinitionsTest {

	@Test
	public void moveAndDeleteReachTheModel() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		final IParamDef[] before = model.getDoubleParamDefs();
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);

		// Plays the user in the dialog: row 1 up, then the (new) row 2 deleted, OK.
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ParamSettingTabDialog && w.isShowing()) {
					ParamSettingTable table = ((ParamSettingTabDialog) w).manager.table;
					table.table.setRowSelectionInterval(1, 1);
					table.upButton.doClick();
					table.table.setRowSelectionInterval(2, 2);
					table.deleteButton.doClick();
					((ParamSettingTabDialog) w).confirm();
				}
			}
		});
		user.start();
		SwingUtilities.invokeAndWait(() -> CubismApp.mainFrame.trimQuotes(CubismApp.mainFrame.paramSettingCommand.command));
		user.stop();

		IParamDef[] after = model.getDoubleParamDefs();
		assertEquals(before.length - 1, after.length);
		assertEquals(before[1].getId(), after[0].getId());
		assertEquals(before[0].getId(), after[1].getId());
		assertNull(model.getParamDefSet().findDef(before[2].getId()));
		assertEquals(before[3].getId(), after[2].getId());

		doc.getUndoManager().undo();
		assertEquals(before.length, model.getDoubleParamDefs().length);
	}
}
