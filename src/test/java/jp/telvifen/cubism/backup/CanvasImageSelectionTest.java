package jp.telvifen.cubism.backup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.ui.morphEditor.MeshEditTest;
import jp.telvifen.type_editor.AffineMatrix;

/**
 * Save the canvas as an image, then select a mesh: the canvas's draw context (the Swing thread's)
 * still finds the mesh by its id, as the palettes read the selection from it. The image shows the
 * mesh's texture.
 */
public class CanvasImageSelectionTest {

	@Test
	public void selectionWorksAfterSavingTheCanvasImage() throws Exception {
		final Model model = MeshEditTest.meshDocument();   // one textured mesh D_TEST, open as the document
		// Painted but texel (0,0), and the mesh made as large as the canvas (whose default size is remembered).
		DDMorph mesh = (DDMorph) UtModel.getDrawDataCreator(model, new IDa.DrawData("D_TEST")).getInterpolatables()[0];
		Graphics g = mesh.getSrcTexture().getImage().getBufferedImage().getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(1, 1, 63, 63);
		AffineMatrix larger = new AffineMatrix();
		larger.scale(model.getCanvas().getWidth(), model.getCanvas().getHeight());
		mesh.getDstMapping().transform(new SimpleAffineTransform(larger), 1);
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
		BufferedImage saved = ImageIO.read(png);
		boolean blue = false;
		for (int x = 0; x < saved.getWidth(); x++)
			for (int y = 0; y < saved.getHeight(); y++)
				blue |= saved.getRGB(x, y) == Color.BLUE.getRGB();
		assertTrue("the mesh's texels in the canvas image", blue);

		final Object[] found = { null };
		SwingUtilities.invokeAndWait(() -> found[0] = model.getRuntimeModel().getDrawDataById(new IDa.DrawData("D_TEST")));
		assertNotNull(found[0]);
	}
}
