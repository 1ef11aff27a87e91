/*
 * Two viewer tests. The first points ComponentSetup's store at a temporary folder, saves the
 * viewer's properties, then loads them, and compares the stored entry before and after. The second
 * draws an offscreen drawable twice and compares the grid list.
 */
package jp.lanlanex.design.jogl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.util.ComponentSetup;

/**
 * The 3D viewer's property window: its save button stores the values, and its load button reads
 * them back without writing over the stored ones; and its frames reuse the compiled grid. Needs a
 * display (xvfb).
 */
public class JoglViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String SECTION = "jp.lanlanex.design.jogl.SimpleJoglViewer2";

	@Test
	public void saveStoresTheValuesAndLoadLeavesThemStored() throws Exception {
		// The private static storeDir is replaced by reflection so that nothing is written outside
		// the temporary folder; finally puts the old value back.
		Field store = ComponentSetup.class.getDeclaredField("storeDir");
		store.setAccessible(true);
		Object oldStore = store.get(null);
		store.set(null, tmp.newFolder(".property"));
		// flushCache(true) is invoked after both the save and the load, before the stored entry is
		// read through getValue.
		Method flush = ComponentSetup.class.getDeclaredMethod("flushCache", boolean.class);
		flush.setAccessible(true);
		final JoglViewer viewer = new JoglViewer("test", false, false, false);
		JFrame frame = new JFrame();
		try {
			frame.add(viewer.getPanel());
			// The property window is opened on the event thread, and the test waits for it before
			// it sets any values.
			SwingUtilities.invokeAndWait(viewer::showPropertyWindow);
			viewer.zoomProperty.setValue(3.0, true);
			viewer.saveProperties();
			flush.invoke(null, true);
			Object saved = ComponentSetup.getValue(SECTION, "properties_test");
			assertNotNull(saved);
			// Zoom is changed to 5.0 before the load, so the stored entry would differ if
			// loadProperties wrote over it.
			viewer.zoomProperty.setValue(5.0, true);
			viewer.loadProperties();
			flush.invoke(null, true);
			assertEquals(saved, ComponentSetup.getValue(SECTION, "properties_test"));
		} finally {
			frame.dispose();
			store.set(null, oldStore);
		}
	}

	@Test
	public void aSecondFrameReusesTheCompiledGrid() throws Exception {
		JoglViewer viewer = new JoglViewer("test", false, false, false);
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(JoglUtil.getProfile())
				.createOffscreenAutoDrawable(null, new GLCapabilities(JoglUtil.getProfile()), null, 16, 16);
		try {
			drawable.addGLEventListener(viewer);
			drawable.display();
			// gridList is read after the first frame; the second display must leave it unchanged.
			int grid = viewer.gridList;
			drawable.display();
			assertEquals(grid, viewer.gridList);
		} finally {
			drawable.destroy();
		}
	}
}
