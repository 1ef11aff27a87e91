package jp.lanlanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Stored UI settings (window bounds, proxy settings): a value written at once is kept, and a window
 * with nothing stored is placed on the screen.
 */
public class ComponentSetupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File oldStoreDir;

	@Before
	public void useTemporaryStore() throws Exception {
		oldStoreDir = ComponentSetup.storeDir;
		ComponentSetup.storeDir = tmp.newFolder(".property");
	}

	@After
	public void restoreStore() {
		ComponentSetup.flushCache(true);
		ComponentSetup.storeDir = oldStoreDir;
	}

	@Test
	public void aValueWrittenAtOnceIsNotReplacedByAnEarlierPendingOne() throws Exception {
		// as the proxy dialog stores its host (NativeProxy): a normal put, then a persistent one
		ComponentSetup.putValue("test.ComponentSetupTest", "ph", "old.example");
		ComponentSetup.putValueWithPersist("test.ComponentSetupTest", "ph", "new.example", true);
		ComponentSetup.flushCache(true);
		assertEquals("new.example", ComponentSetup.getValue("test.ComponentSetupTest", "ph"));
	}

	@Test
	public void aWindowWithNothingStoredIsPlacedOnTheScreen() throws Exception {
		JFrame frame = new JFrame();
		try {
			Rectangle screen = GuiUtils.getScreenBounds();
			// a default position partly off the screen's left and top edges
			ComponentSetup.restoreBounds("test.ComponentSetupTest", "frame", frame, screen.x - 100, screen.y - 50,
					300, 200);
			Rectangle bounds = frame.getBounds();
			assertTrue(bounds.toString(), screen.contains(bounds));
		} finally {
			frame.dispose();
		}
	}
}
