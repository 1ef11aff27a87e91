package jp.telvifen.cubism;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;

/**
 * Closing the model and quitting ask first whether to save a changed model; Cancel keeps the
 * model open, changed, and the modeler running, and so does a save that is canceled.
 */
public class SavePromptTest {

	@Test
	public void closeAndQuitAskToSaveAChangedModel() throws Exception {
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createDefaultModel();
		doc.setModel(model);
		doc.setDirty(true);
		ActionEvent click = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

		WindowAnswer prompt = WindowAnswer.answerOption(JOptionPane.CANCEL_OPTION);
		ctrl.closeFileAction.actionPerformed(click);
		assertNotNull(prompt.stopWaiting());
		assertSame(model, doc.getModel2());
		assertTrue(doc.isDirty());

		// quitting asks about every document of the set (without a prompt it would exit)
		assertTrue(Arrays.asList(CubismApp.documents.getDocuments()).contains(doc));
		prompt = WindowAnswer.answerOption(JOptionPane.CANCEL_OPTION);
		assertFalse(ctrl.confirmClose());
		assertNotNull(prompt.stopWaiting());
		assertTrue(doc.isDirty());

		// Yes, then Cancel in the save chooser: nothing was saved, so the modeler keeps running
		prompt = WindowAnswer.answerOption(JOptionPane.YES_OPTION);
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		WindowAnswer cancel = new WindowAnswer(w -> SwingUtilities.isDescendingFrom(chooser, w), w -> chooser.cancelSelection());
		assertFalse(ctrl.confirmClose());
		assertNotNull(prompt.stopWaiting());
		assertNotNull(cancel.stopWaiting());
		assertTrue(doc.isDirty());
	}
}
