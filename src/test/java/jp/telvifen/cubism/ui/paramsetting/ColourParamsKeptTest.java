/*
 * Builds a default model and installs it in a fresh controller and document. It then runs the
 * parameter settings command while a timer confirms the settings dialog without any changes.
 * Afterwards the model must have as many parameter definitions as before, and the very same skin
 * colour definition object.
 */
package jp.telvifen.cubism.ui.paramsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;

/**
 * Parameter settings list only the number parameters; OK must leave the model's other (colour)
 * parameter definitions in place.
 */
public class ColourParamsKeptTest {

	@Test
	public void okKeepsColourParameters() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		// The definition count is taken before the command, for comparison once the dialog is
		// confirmed.
		IParamDef[] before = model.getParamDefSet().getDefs();
		// Held for assertSame: a definition that had been replaced by an equal copy would fail the
		// check.
		IParamDef skin = model.getParamDefSet().findDef(ParamIds.PARAM_COLOR_SKIN);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);

		// Started before the command, so its ticks, which run on the Swing thread, can confirm any
		// settings dialog showing while the command call is still running.
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof ParamSettingTabDialog && w.isShowing()) {
					((ParamSettingTabDialog) w).confirm();
				}
			}
		});
		user.start();
		SwingUtilities.invokeAndWait(() -> CubismApp.mainFrame.trimQuotes(CubismApp.mainFrame.paramSettingCommand.command));
		user.stop();

		assertEquals(before.length, model.getParamDefSet().getDefs().length);
		assertSame(skin, model.getParamDefSet().findDef(ParamIds.PARAM_COLOR_SKIN));
	}
}
