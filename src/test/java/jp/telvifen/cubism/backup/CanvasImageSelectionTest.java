package jp.telvifen.cubism.backup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Save the canvas as an image, then select a mesh: the canvas's draw context (the Swing thread's)
 * still finds the mesh by its id, as the palettes read the selection from it.
 */
public class CanvasImageSelectionTest {

	@Test
	public void selectionWorksAfterSavingTheCanvasImage() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		final Model model = ModelFactory.createDefaultModel();
		BasicMorph src = new BasicMorph();
		BasicMorph.MoPoint a = src.addPoint(0.1, 0.1), b = src.addPoint(0.9, 0.1), c = src.addPoint(0.1, 0.9);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		mesh.setSrcTexture(TextureImage.create(model, new LDImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)), "tex"));
		mesh.setSrcMapping(src);
		mesh.setDstMapping(src.copy());
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		model.getPartsDataArray()[1].addDrawDataCreator(dc);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		// The canvas updates its draw context on the Swing thread (ModelViewPanel.updateModel).
		SwingUtilities.invokeAndWait(() -> UtModel.createParamState(model, null).updateAll());

		File png = File.createTempFile("canvas", ".png");
		png.delete();
		WindowAnswer size = new WindowAnswer(w -> w instanceof OkCancelDialog, w -> ((OkCancelDialog) w).confirm());
		// (without the explorer stand-in on PATH, showing the saved file fails with a message; it is closed)
		WindowAnswer message = WindowAnswer.answerOption(JOptionPane.OK_OPTION);
		assertTrue(CubismCtrlUtil.exportImage(png));
		size.stopWaiting();
		message.stopWaiting();
		for (int i = 0; i < 100 && png.length() == 0; i++) Thread.sleep(100);
		assertTrue(png.length() > 0);

		final Object[] found = { null };
		SwingUtilities.invokeAndWait(() -> found[0] = model.getRuntimeModel().getDrawDataById(new IDa.DrawData("D_TEST")));
		assertNotNull(found[0]);
	}
}
