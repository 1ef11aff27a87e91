/*
 * Draws a modeler-built model through the exported runtime into an offscreen 200x200 GL context
 * and samples single pixels. The texture's red and green halves must land where the
 * parameter-driven triangle stands, with the blue clear colour everywhere else. draw sets
 * PARAM_ANGLE_X, updates, renders, then samples one pixel.
 */
package jp.telvifen;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

import jp.lanlanex.design.jogl.OffscreenGL;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.image.LDImage;

import org.junit.Test;

public class MocModelDrawTest {
	static final int SIZE = 200;

	/** Colour (0xRRGGBB) of the pixel at x, y (y up) of the drawable. */
	static int pixel(GL2 gl, int x, int y) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		gl.glReadPixels(x, y, 1, 1, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, buf);
		// Alpha, in byte 3, is dropped; for example bytes ff 00 00 ff give 0xff0000.
		return (buf.get(0) & 0xff) << 16 | (buf.get(1) & 0xff) << 8 | (buf.get(2) & 0xff);
	}

	static int draw(GL2 gl, MocModel m, float angle, int x, int y) throws Exception {
		// The buffer is cleared to blue before each draw, so 0x0000ff means no mesh covers the
		// pixel.
		gl.glClearColor(0, 0, 1, 1);
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT);
		m.setParamFloat("PARAM_ANGLE_X", angle);
		m.update();
		m.draw(gl);
		m.finishDraw();
		return pixel(gl, x, y);
	}

	@Test
	public void exportedModelIsDrawnWithItsTexture() throws Exception {
		GLAutoDrawable drawable = OffscreenGL.open(SIZE);
		try {
			GL2 gl = drawable.getGL().getGL2();
			gl.glViewport(0, 0, SIZE, SIZE);

			ReleaseNotes.setAppType(EditorMode.MODELER);
			Model model = ModelFactory.createBlankModel();
			PartsData part = model.getPartsDataArray()[0];
			BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
			// i % 4 is the column and i / 4 the row, so columns 0 and 1 are red and 2 and 3 green.
			for (int i = 0; i < 16; i++) {
				image.setRGB(i % 4, i / 4, i % 4 < 2 ? 0xffff0000 : 0xff00ff00);
			}
			TextureImage tex = TextureImage.create(model, new LDImage(image), "tex");
			DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
			// Keys at -30 and +30 place the triangle at x 0 and x 60; both morphs map the whole
			// texture.
			dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_ANGLE_X, new double[] { -30, 30 },
					new IInterpolatable[] { MocModelExportTest.morph(tex, 0), MocModelExportTest.morph(tex, 60) }) });
			part.addDrawDataCreator(dc);

			// as the animator's model track: export, load back, textures uploaded, model to clip matrix
			MocModel m = model.setupRuntimeModel(gl);
			// The matrix is column-major: x and y are scaled by 2/200 and moved by -1, so model
			// (0,0) maps to the lower-left clip corner and one model unit equals one pixel.
			m.setMatrix(new float[] { 2f / SIZE, 0, 0, 0, 0, 2f / SIZE, 0, 0, 0, 0, 1, 0, -1, -1, 0, 1 });

			// triangle (0,0) (100,0) (0,100); u runs with x: red, then green from u = 0.5
			assertEquals(0xff0000, draw(gl, m, -30, 20, 10));
			// At -30 the triangle spans x 0..100: x 20 gives u 0.2 (red) and x 70 gives u 0.7
			// (green), while x 130 lies outside.
			assertEquals(0x00ff00, draw(gl, m, -30, 70, 10));
			assertEquals(0x0000ff, draw(gl, m, -30, 130, 10));
			assertEquals(0x0000ff, draw(gl, m, -30, 60, 60));   // beyond its diagonal
			// 3/4 of the way to the right key: moved 45 to the right
			assertEquals(0x0000ff, draw(gl, m, 15, 20, 10));
			// x 20 lies left of the shifted edge at 45. x 65 gives u (65-45)/100 = 0.2, red, and x
			// 115 gives u 0.7, green.
			assertEquals(0xff0000, draw(gl, m, 15, 65, 10));
			assertEquals(0x00ff00, draw(gl, m, 15, 115, 10));
		} finally {
			OffscreenGL.close(drawable);
		}
	}
}
