package jp.telvifen.cubism.ui.template;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Test;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;

/**
 * Template / model copy (mirrorAction): a template file chosen, OK pressed at once in the template
 * dialog puts the template applied to a copy of the model into the model, as one undoable edit.
 */
public class TemplateDialogOkTest {

	@Test
	public void okRightAwayAppliesTheTemplate() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model user = ModelFactory.createBlankModel();
		user.getPartsDataArray()[0].addDrawDataCreator(TemplateApplyTest.mesh(user, "D_FACE_00", IDa.BaseData.BASE_DATA));
		doc.setModel(user);
		File file = File.createTempFile("template", ".cmox");
		file.deleteOnExit();
		TemplateApplyTest.template().save(file);

		// "no deformer yet: stop?" No; the template file; OK in the template dialog
		WindowAnswer prompt = WindowAnswer.answerOption(JOptionPane.NO_OPTION);
		WindowAnswer chooser = WindowAnswer.chooseFile(file);
		final boolean[] tabs = { false };
		WindowAnswer ok = new WindowAnswer(w -> w instanceof SettingsDialog, w -> {
			tabs[0] = ((SettingsDialog) w).frame.previewTabToggle.isEnabled(); // the fitting steps' tabs can be used
			((SettingsDialog) w).confirm();
		});
		ctrl.mirrorAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		prompt.stopWaiting();
		chooser.stopWaiting();
		assertNotNull(ok.stopWaiting());

		assertNotNull(user.getParamDefSet().findDef(TemplateApplyTest.PARAM));
		assertNotNull(user.findPartsData(TemplateApplyTest.PART));
		assertTrue(doc.getUndoManager().canUndo());
		assertTrue(tabs[0]);
	}
}
