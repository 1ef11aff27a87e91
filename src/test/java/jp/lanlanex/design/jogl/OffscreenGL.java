package jp.lanlanex.design.jogl;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;

import org.junit.Assume;

/**
 * An offscreen GL2 drawable whose context is current, for the tests that draw; the test is skipped
 * where there is no GL2 (no display to ask).
 */
public class OffscreenGL {
	public static GLAutoDrawable open(int size) {
		boolean available;
		try {
			available = GLProfile.isAvailable(GLProfile.GL2);
		} catch (RuntimeException e) {   // no display to ask
			available = false;
		}
		Assume.assumeTrue(available);
		GLProfile profile = GLProfile.get(GLProfile.GL2);
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
				.createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, size, size);
		drawable.display();
		drawable.getContext().makeCurrent();
		return drawable;
	}

	public static void close(GLAutoDrawable drawable) {
		drawable.getContext().release();
		drawable.destroy();
	}
}
