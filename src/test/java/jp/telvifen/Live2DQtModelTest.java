/*
 * Checks that drawing through a Live2DQtModel's renderer binds a texture built from the image set
 * on the model. In an offscreen GL context, a 4x4 image is set as texture 0, drawTexture is
 * called, and the GL_TEXTURE_BINDING_2D query must then be non-zero.
 */
package jp.telvifen;

import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

import jp.lanlanex.design.jogl.OffscreenGL;

import org.junit.Test;

public class Live2DQtModelTest {

	@Test
	public void imageTexturesOfTheModelAreBoundWhenItsMeshesAreDrawn() {
		GLAutoDrawable drawable = OffscreenGL.open(8);
		try {
			GL2 gl = drawable.getGL().getGL2();
			Live2DQtModel model = new Live2DQtModel();
			model.setTexture(0, new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
			model.renderer.setGL(gl);
			// Empty index and vertex arrays mean nothing is drawn, so only the bind is observed.
			model.renderer.drawTexture(0, 1, new short[0], new float[0], new float[0]);
			int[] bound = new int[1];
			gl.glGetIntegerv(GL2.GL_TEXTURE_BINDING_2D, bound, 0);
			assertNotEquals(0, bound[0]);
		} finally {
			OffscreenGL.close(drawable);
		}
	}
}
