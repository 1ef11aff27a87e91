/*
 * setUp gives each test a fresh default model in a new controller and document. Each test then
 * runs the parts command while a Swing timer plays the user in the dialogs it opens. One test
 * moves the first part down and checks that the two parts swapped and that an undo is available.
 * The other adds a part through the name dialog and checks the last part's id and short name. Step
 * counters kept in one-element arrays fix the order of the timer's actions and stop them repeating
 * on later ticks.
 */
package jp.telvifen.cubism.ui.partssetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.backup.CubismCtrlUtil;

/**
 * Parts settings: the command's dialog lists the model's parts; the first one moved down and OK
 * gives the model that order, as one undoable edit; a part added with its add button keeps the id
 * and name typed in the name dialog.
 */
public class PartsSettingsTest {
	/**
	 * Both fields are set anew by setUp before each test.
	 */
	Model model;
	ModelDocument doc;

	@Before
	public void setUp() {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		model = ModelFactory.createDefaultModel();
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
	}

	/** The parts command (CMD_PARTS_MENU) with the user's steps timed on the Swing thread. */
	static void runPartsCommand(Timer user) {
		user.start();
		try {
			// Called directly rather than through invokeAndWait; a NullPointerException from it is
			// only printed, so the assertions decide the result.
			CubismCtrlUtil.createDrawPartEdit();
		} catch (NullPointerException refreshOfTheMainWindow) {
			refreshOfTheMainWindow.printStackTrace();
		}
		// Stopped once the command returns, so no later tick acts on windows from another test.
		user.stop();
	}

	@Test
	public void moveDownReordersTheModelsParts() throws Exception {
		// Points the shared palette factory at the first part's id before the command runs.
		UiColors.paletteFactory.setPartsData(model.getPartsDataArray()[0].getPartsData());
		IDa.PartsData first = model.getPartsDataArray()[0].getPartsData();
		IDa.PartsData second = model.getPartsDataArray()[1].getPartsData();

		final int[] step = { 0 };
		Timer user = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				// The post-increment lets only the first matching dialog on the first tick act;
				// every later tick finds step above 0 and skips.
				if (w instanceof PartsSettingDialog && w.isShowing() && step[0]++ == 0) {
					PartsSettingController c = ((PartsSettingDialog) w).launcher.controller;
					c.table.getSelectionModel().setSelectionInterval(0, 0);
					c.downButton.doClick();
					((PartsSettingDialog) w).confirm();
				}
			}
		});
		runPartsCommand(user);

		// The two parts must have swapped: an order of A then B becomes B then A.
		assertEquals(second, model.getPartsDataArray()[0].getPartsData());
		assertEquals(first, model.getPartsDataArray()[1].getPartsData());
		// An undo being available shows the reorder was recorded as an edit.
		assertTrue(doc.getUndoManager().canUndo());
	}

	@Test
	public void addedPartKeepsTheTypedName() throws Exception {

		final int[] step = { 0 };
		Timer user = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof PartsSettingDialog && w.isShowing() && step[0] == 0) {
					step[0] = 1;
					// Queued with invokeLater so this tick returns before the add click runs; the
					// next step waits for the name dialog on a later tick.
					SwingUtilities.invokeLater(((PartsSettingDialog) w).launcher.controller.addButton::doClick);
					return;
				}
				if (w instanceof PartsNameDialog && w.isShowing() && step[0] == 1) {
					step[0] = 2;
					((PartsNameDialog) w).idField.setText("PARTS_HC");
					((PartsNameDialog) w).nameField.setText("HcName");
					((PartsNameDialog) w).confirm();
					// Returning ends the tick after one action, so each step gets its own tick.
					return;
				}
				if (w instanceof PartsSettingDialog && w.isShowing() && step[0] == 2) {
					step[0] = 3;
					((PartsSettingDialog) w).confirm();
					return;
				}
			}
		});
		runPartsCommand(user);

		// The added part is expected at the end of the parts array.
		PartsData added = model.getPartsDataArray()[model.getPartsDataArray().length - 1];
		// The part id's toString is expected to be exactly the typed id text.
		assertEquals("PARTS_HC", added.getPartsData().toString());
		assertEquals("HcName", added.getPartsShortName());
	}
}
