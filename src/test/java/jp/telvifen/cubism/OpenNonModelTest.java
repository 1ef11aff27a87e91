/*
 * Opens a plain text file through the Open command while a model is loaded, with WindowAnswer
 * helpers answering the file chooser and the message box. It checks that the message appeared and
 * that the document still holds the same model instance.
 */
package jp.telvifen.cubism;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;

/**
 * Open a file that holds no model (a .txt): a message tells it, and the open model stays.
 */
public class OpenNonModelTest {

	@Test
	public void fileWithoutModelIsToldAndTheModelStays() throws Exception {
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createDefaultModel();
		doc.setModel(model);
		File notes = File.createTempFile("notes", ".txt");
		Files.write(notes.toPath(), "no model here".getBytes("UTF-8"));

		// Both answers are registered before the action fires, so they are ready when the dialogs
		// open.
		WindowAnswer chooser = WindowAnswer.chooseFile(notes);
		WindowAnswer message = WindowAnswer.answerOption(JOptionPane.OK_OPTION);
		ctrl.openFileAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		chooser.stopWaiting();
		// A non-null result from stopWaiting is taken as proof that the message box opened.
		assertNotNull(message.stopWaiting());
		assertSame(model, doc.getModel2());
	}
}
