/*
 * Runs each test against a real, visible main window built by OnionSkinBoxTest.mainWindow. setUp
 * saves the three static CubismApp fields that the window replaces, and tearDown stops the
 * key-hint overlay, disposes the frame and puts those fields back. Swing work and most assertions
 * run inside invokeAndWait, which rethrows an assertion failure from the event thread (wrapped in
 * InvocationTargetException), so the test still fails. The tests cover the 100 % zoom command, a
 * sub-notch wheel event, the key-hint overlay and the SDK target combo.
 */
package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.lanlanex.keyhint.HintPanel;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.cubism.view.event.MainWindowCanvasTest;

/**
 * View commands and the toolbar of the modeler's main window (OnionSkinBoxTest.mainWindow): 100 %
 * zoom, the key-hint overlay and the SDK target combo. Needs a display (xvfb).
 */
public class ViewCommandsTest {
	/**
	 * These hold the static fields as they were before the test, so later tests see the earlier
	 * controller, document set and frame.
	 */
	CubismController oldController;
	EditorState oldDocuments;
	MainFrame oldFrame;

	@Before
	public void setUp() throws Exception {
		oldController = CubismApp.mainFrame;
		oldDocuments = CubismApp.documents;
		oldFrame = CubismApp.frame;
		// mainWindow replaces CubismApp.frame; fixing the bounds at 1280 x 1000 keeps the layout
		// from depending on the default window size.
		SwingUtilities.invokeAndWait(() -> {
			OnionSkinBoxTest.mainWindow();
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
		});
		MainWindowCanvasTest.activate();
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// keyHint is null when the overlay was never opened; it is stopped before the frame
			// that owns it is disposed.
			if (CubismApp.mainFrame.keyHint != null)
				CubismApp.mainFrame.keyHint.stop();
			CubismApp.frame.dispose();
			CubismApp.frame = oldFrame;
			CubismApp.mainFrame = oldController;
			CubismApp.documents = oldDocuments;
		});
	}

	/**
	 * Fires the action as if it came from the frame, with no command string.
	 */
	static void run(Action a) {
		a.actionPerformed(new ActionEvent(CubismApp.frame, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void zoom100ShowsTheModelAtScaleOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ModelCanvas c = CubismApp.frame.getView().getCanvasView();
			// Both a scale above one and one below one are tried, so the action must land exactly
			// on 1.0 from either side.
			c.setScale(3.4);
			c.updateLayout();
			run(CubismApp.mainFrame.zoomAction);
			assertEquals(1.0, c.getScale(), 1e-9);
			c.setScale(0.3);
			c.updateLayout();
			run(CubismApp.mainFrame.zoomAction);
			assertEquals(1.0, c.getScale(), 1e-9);
		});
	}

	@Test
	public void wheelEventOfLessThanANotchKeepsTheZoom() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ModelCanvas c = CubismApp.frame.getView().getCanvasView();
			c.setScale(1.0);
			c.updateLayout();
			// a touchpad or fine wheel sends rotation 0 with a fractional precise rotation
			c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 100, 100, 100, 100,
					0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 0, 0.25));
			// A wheel rotation of 0 with a precise rotation of 0.25 must leave the scale at
			// exactly 1.0.
			assertEquals(1.0, c.getScale(), 1e-9);
		});
	}

	/**
	 * Looks for a showing JDialog whose content pane's first component is a HintPanel; null means
	 * no overlay is showing, which is how the test tells that it closed.
	 */
	static JDialog overlay() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
					&& ((JDialog) w).getContentPane().getComponent(0) instanceof HintPanel)
				return (JDialog) w;
		return null;
	}

	/** White (text) pixels of the overlay's panel painted at 200 x 40. */
	static int textPixels(JDialog d) {
		// The panel is painted into an offscreen 200 x 40 image, so the count does not depend on
		// where the dialog sits on screen.
		HintPanel panel = (HintPanel) d.getContentPane().getComponent(0);
		BufferedImage img = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
		panel.setSize(200, 40);
		panel.paint(img.getGraphics());
		// The mask drops the alpha byte, so only pixels with all three colour channels at full
		// value count as white.
		int white = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffffff) == 0xffffff)
					white++;
		return white;
	}

	@Test
	public void keyHintOverlayTurnsOnAndOffAndShowsTheKey() throws Exception {
		// The one-element array lets the lambda on the event thread hand the dialog back to this
		// thread.
		JDialog[] d = new JDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			run(CubismApp.mainFrame.textAction3);
			d[0] = overlay();
		});
		assertNotNull(d[0]);
		SwingUtilities.invokeAndWait(() -> {
			ModelCanvas c = CubismApp.frame.getView().getCanvasView();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.SHIFT_MASK, KeyEvent.VK_Q, 'Q'));
		});
		// the key reaches the overlay once the focus has settled after it opened; its panel then
		// paints the key in a font that is installed here
		int[] white = new int[1];
		// Polls for up to five seconds, recounting on the event thread each time; more than 20
		// white pixels counts as the key having been painted.
		long end = System.currentTimeMillis() + 5000;
		while (white[0] <= 20 && System.currentTimeMillis() < end)
			SwingUtilities.invokeAndWait(() -> white[0] = textPixels(d[0]));
		assertTrue("text pixels " + white[0], white[0] > 20);
		SwingUtilities.invokeAndWait(() -> {
			// Running the same action a second time closes the overlay.
			run(CubismApp.mainFrame.textAction3);
			assertNull(overlay());
		});
	}

	@Test
	public void sdkTargetComboIsShownDisabled() throws Exception {
		// The target is read before the clicks and compared after them, so clicking the combo must
		// not change it.
		Object target = ReleaseNotes.getSdkTarget();
		SwingUtilities.invokeAndWait(() -> {
			Point p = new Point(CubismApp.frame.sdkVersionBox.getWidth() / 2, CubismApp.frame.sdkVersionBox.getHeight() / 2);
			// A press and then a release at the combo's centre; the popup must still be hidden
			// afterward.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				CubismApp.frame.sdkVersionBox.dispatchEvent(new MouseEvent(CubismApp.frame.sdkVersionBox, id, System.currentTimeMillis(),
						InputEvent.BUTTON1_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			assertTrue(CubismApp.frame.sdkVersionBox.isShowing());
			assertFalse(CubismApp.frame.sdkVersionBox.isPopupVisible());
		});
		assertEquals(target, ReleaseNotes.getSdkTarget());
	}
}
