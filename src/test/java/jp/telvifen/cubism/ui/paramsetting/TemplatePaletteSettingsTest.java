/*
 * Builds a ParamPalettePanel over a stub host and finds the button in its root panel whose action
 * is the controller's resetAction. It enables and clicks that button while a timer deletes row 0
 * in the settings dialog and confirms. The model must then have one double parameter definition
 * fewer, and none under the id of the first one. The controller and document are installed on the
 * CubismApp statics before the palette is built.
 */
package jp.telvifen.cubism.ui.paramsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditHost;
import jp.telvifen.cubism.ui.param.ParamPalettePanel;

/**
 * The template dialog's parameter palette (ParamPalettePanel) carries the palette's parameter settings
 * button in the place ParamEditPanel has it: pressing it opens the settings, and OK there reaches
 * the model.
 */
public class TemplatePaletteSettingsTest {

	/**
	 * Depth-first search for the first AbstractButton whose action is this exact object; returns
	 * null when none is found.
	 */
	static AbstractButton find(Component c, Object action) {
		// An identity comparison: a button holding a different Action object, even an equal one,
		// is not matched.
		if (c instanceof AbstractButton && ((AbstractButton) c).getAction() == action) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = find(child, action);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsButtonOpensParameterSettings() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		// The test expects the dialog's row 0 to be before[0], so this list is read before the
		// edit.
		final IParamDef[] before = model.getDoubleParamDefs();
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);

		final AbstractButton[] button = new AbstractButton[1];
		SwingUtilities.invokeAndWait(() -> {
			// The stub host is writable and returns an empty selection and no frame, and it
			// ignores callbacks; only the button's action matters to this test.
			ParamPalettePanel palette = new ParamPalettePanel(new ParamEditHost() {
				public boolean isReadOnly() { return false; }
				public ParamSelection getModel() { return new ParamSelection(); }
				public void notifyCommand(ID.Param paramId, String action) { }
				public void setParamValue(ID.Param paramId, double value, boolean isAdjusting) { }
				public JFrame getFrame() { return null; }
				public boolean isModified() { return false; }
			});
			// Runs on the Swing thread; the found button is passed out through the array for the
			// click below.
			button[0] = find(palette.getRootPanel(), CubismApp.mainFrame.resetAction);
		});

		// Plays the user in the settings dialog: row 0 deleted, OK.
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ParamSettingTabDialog && w.isShowing()) {
					ParamSettingTable table = ((ParamSettingTabDialog) w).manager.table;
					// Each tick that finds a settings dialog showing selects row 0, deletes it and
					// confirms.
					table.table.setRowSelectionInterval(0, 0);
					table.deleteButton.doClick();
					((ParamSettingTabDialog) w).confirm();
				}
			}
		});
		user.start();
		SwingUtilities.invokeAndWait(() -> {
			// the palette is built with its controls disabled; enabled as a shown palette's
			button[0].setEnabled(true);
			// AbstractButton.doClick fires no action on a disabled button, which is why the
			// setEnabled call comes first.
			button[0].doClick();
		});
		user.stop();

		// Deleting row 0 must leave one definition fewer; for example, a list of 10 becomes 9.
		assertEquals(before.length - 1, model.getDoubleParamDefs().length);
		assertNull(model.getParamDefSet().findDef(before[0].getId()));
	}
}
