package jp.lanlanex.design.jogl.drawpixels;

import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import javax.media.opengl.GLAutoDrawable;

import jp.lanlanex.design.jogl.JoglUtil;
import jp.lanlanex.design.jogl.OffscreenGL;
import jp.lanlanex.util.ComponentSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images drawn through JoglUtil.drawImage: the texture cache does not keep them alive. Needs a
 * display (xvfb).
 */
public class DrawPixelsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aDrawnImageIsLetGoWhenNothingElseHoldsIt() throws Exception {
		GLAutoDrawable drawable = OffscreenGL.open(16);
		// the draw shader's text is not in this tree, so GL reports an error: skip its hint dialog
		Field store = ComponentSetup.class.getDeclaredField("storeDir");
		store.setAccessible(true);
		Object oldStore = store.get(null);
		store.set(null, tmp.newFolder(".property"));
		ComponentSetup.putValueWithPersist("jp.lanlanex.design.jogl.UtJogl", "hint_gl_error_skip", Boolean.TRUE, true);
		try {
			BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
			JoglUtil.drawImage(drawable.getGL().getGL2(), image, 0, 0, 8, 8);
			WeakReference<BufferedImage> ref = new WeakReference<BufferedImage>(image);
			image = null;
			for (int i = 0; i < 50 && ref.get() != null; i++) {
				System.gc();
				Thread.sleep(20);
			}
			assertNull(ref.get());
		} finally {
			OffscreenGL.close(drawable);
			store.set(null, oldStore);
		}
	}
}
