package jp.telvifen;

import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;

import org.junit.Assume;
import org.junit.Test;

public class Live2DQtModelTest {

	@Test
	public void imageTexturesOfTheModelAreBoundWhenItsMeshesAreDrawn() {
		boolean available;
		try {
			available = GLProfile.isAvailable(GLProfile.GL2);
		} catch (RuntimeException e) {   // no display to ask
			available = false;
		}
		Assume.assumeTrue(available);
		GLProfile profile = GLProfile.get(GLProfile.GL2);
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 8, 8);
		drawable.display();
		drawable.getContext().makeCurrent();
		try {
			GL2 gl = drawable.getGL().getGL2();
			Live2DQtModel model = new Live2DQtModel();
			model.setTexture(0, new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
			model.renderer.setGL(gl);
			model.renderer.drawTexture(0, 1, new short[0], new float[0], new float[0]);
			int[] bound = new int[1];
			gl.glGetIntegerv(GL2.GL_TEXTURE_BINDING_2D, bound, 0);
			assertNotEquals(0, bound[0]);
		} finally {
			drawable.getContext().release();
			drawable.destroy();
		}
	}
}
