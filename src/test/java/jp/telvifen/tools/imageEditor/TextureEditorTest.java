/*
 * Exercises the texture editor's edge fix, which copies the colour of opaque pixels into
 * transparent neighbours for futoraseWidth rings while their alpha stays 0. The fix is driven
 * through file drop, the open and save menu listeners, view switching and batch conversion. The
 * tests also check ImageEditorBase's stepped alpha for WebGL and its blending of semi-transparent
 * pixels. The file tests use 9x9 transparent images with an opaque red block at x and y 3 to 5, so
 * the ring n pixels out on row 4 is at x = 3 - n.
 */
package jp.telvifen.tools.imageEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jp.lanlanex.framework.progress.swing.NullProgressHandler;
import jp.lanlanex.graphics.ImageEditorBase;
import jp.telvifen.cubism.WindowAnswer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextureEditorTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private static final int RED = 0xffff0000;

	/** 9x9 transparent image with an opaque red 3x3 block in the middle. */
	private File texture(String name) throws Exception {
		BufferedImage img = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
		for (int y = 3; y < 6; y++)
			for (int x = 3; x < 6; x++)
				img.setRGB(x, y, RED);
		File f = tmp.newFile(name);
		ImageIO.write(img, "png", f);
		return f;
	}

	@Test
	public void dropOpenFixEdgesSwitchViewsAndConvertFiles() throws Exception {
		TextureEditor editor = new TextureEditor(false);
		editor.futoraseWidth = 2;
		new FileDropHandler(editor).onFiles(new File[] { texture("one.png") });
		assertEquals(RED, editor.curImage.getRGB(4, 4));

		new ApplyFiltersListener(editor).actionPerformed(null);
		// two rings of pixels take the edge colour, alpha stays 0; the third ring is not reached
		assertEquals(0x00ff0000, editor.curImage.getRGB(1, 4));
		assertEquals(0, editor.curImage.getRGB(0, 4) & 0xffffff);
		assertEquals(RED, editor.curImage.getRGB(4, 4));
		// The fix writes curImage only; srcImage keeps the loaded pixels, so (1, 4) there is still
		// transparent black.
		assertEquals(0, editor.srcImage.getRGB(1, 4));

		// the view shows the original or the edited pixels; alpha display off makes them opaque
		editor.curRadio.doClick();
		assertEquals(0, editor.alphaBuffer.getRGB(1, 4));
		editor.srcRadio.doClick();
		editor.alphaCheck.doClick();
		assertEquals(RED, editor.alphaBuffer.getRGB(1, 4));

		File a = texture("a.png"), b = texture("b.png");
		// Each file is rewritten in place with the current width of 2: (3, 2) lies one ring above
		// the block and turns transparent red, while the block stays opaque.
		editor.convertFilesWithProgress(new File[] { a, b }, new NullProgressHandler());
		assertEquals(0x00ff0000, ImageIO.read(b).getRGB(3, 2));
		assertEquals(RED, ImageIO.read(a).getRGB(3, 3));
	}

	@Test
	public void menuOpensAGifAndSavesTheEditedImageAsPng() throws Exception {
		BufferedImage img = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
		for (int y = 3; y < 6; y++)
			for (int x = 3; x < 6; x++)
				img.setRGB(x, y, RED);
		File gif = tmp.newFile("one.gif");
		ImageIO.write(img, "gif", gif);
		TextureEditor editor = new TextureEditor(false);
		// One ring: (2, 4) becomes transparent red and (1, 4) keeps no colour, as the asserts
		// after saving check.
		editor.futoraseWidth = 1;

		WindowAnswer chooser = WindowAnswer.chooseFile(gif);
		new OpenListener(editor).actionPerformed(null);
		assertTrue(chooser.stopWaiting() != null);
		assertEquals(RED, editor.curImage.getRGB(4, 4));

		new ApplyFiltersListener(editor).actionPerformed(null);
		File png = new File(tmp.getRoot(), "edited.png");
		chooser = WindowAnswer.chooseFile(png);
		// Although a GIF was opened, the edited image goes to the chosen .png file and carries the
		// applied one-ring fix.
		new SaveImageListener(editor).actionPerformed(null);
		assertTrue(chooser.stopWaiting() != null);
		BufferedImage saved = ImageIO.read(png);
		assertEquals(RED, saved.getRGB(4, 4));
		assertEquals(0x00ff0000, saved.getRGB(2, 4));
		assertEquals(0, saved.getRGB(1, 4) & 0xffffff);
	}

	@Test
	public void webGLModeStepsTheAlphaOfSpreadPixelsAndConversionBlendsSemiTransparentOnes() {
		BufferedImage img = new BufferedImage(5, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, RED);
		int saved = ImageEditorBase.webGLStepMaxAlpha;
		ImageEditorBase.webGLStepMaxAlpha = 20;
		try {
			// With a maximum of 20 and width 2, the pixel one away gets alpha 20, two away gets
			// 10, and three away stays fully 0. The static field is restored in finally because
			// other code reads the same field.
			BufferedImage out = ImageEditorBase.futoraseImage(img, 2, true);
			assertEquals(20, out.getRGB(1, 0) >>> 24);
			assertEquals(10, out.getRGB(2, 0) >>> 24);
			assertEquals(0, out.getRGB(3, 0));
		} finally {
			ImageEditorBase.webGLStepMaxAlpha = saved;
		}
		BufferedImage half = new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 9; i++)
			half.setRGB(i % 3, i / 3, 0xff0000ff);
		half.setRGB(1, 1, 0x20ff0000);
		int c = ImageEditorBase.convertImageAlpha(half).getRGB(1, 1);
		// alpha 32 of 64: half its own red, half the blue of the median
		assertEquals(0x20, c >>> 24);
		assertTrue(Math.abs(((c >> 16) & 0xff) - 128) <= 1 && Math.abs((c & 0xff) - 128) <= 1);
	}
}
