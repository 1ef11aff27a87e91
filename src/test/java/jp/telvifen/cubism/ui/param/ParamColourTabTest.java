/*
 * Checks on the Swing thread that the main window's parameter palette holds a ColorParamPanel row.
 * It selects the tab that row sits in and expects the row's colour button to be showing, then
 * clicks the button and expects a window holding a ColorPickerPanel. find serves both lookups. The
 * row found inside the first invokeAndWait is passed out through an array to the later click.
 */
package jp.telvifen.cubism.ui.param;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.graphics.colorpicker.ColorPickerPanel;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.PaletteLayoutTest;
import jp.telvifen.cubism.WindowAnswer;

/**
 * Parameter palette of the main window: its colour tab shows the colour parameters' rows, and a
 * row's button opens the colour picker. Needs a display (xvfb).
 */
public class ParamColourTabTest {

	/**
	 * Depth-first, parent before children: a component of the requested type is returned as is,
	 * without searching inside it, and null comes back when nothing matches or the container is
	 * empty.
	 */
	static Component find(Container c, Class<?> type) {
		for (Component k : c.getComponents()) {
			Component found = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void colourTabShowsTheRowsAndARowOpensThePicker() throws Exception {
		// A one-element array, because the lambda run by invokeAndWait can only capture
		// effectively final locals but must hand the row out.
		final ColorParamPanel[] row = new ColorParamPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				PaletteLayoutTest.shownMainWindow();
				CubismUpdater.applyCanvasSize(true);   // the palettes take the document's model
				row[0] = (ColorParamPanel) find(CubismApp.frame.getContentPane(), ColorParamPanel.class);
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so they are wrapped here and
				// invokeAndWait rethrows them as InvocationTargetException.
				throw new RuntimeException(e);
			}
			assertNotNull("no colour row in the main window", row[0]);
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, row[0]);
			// The tab index is looked up through the row's JScrollPane ancestor, since that is the
			// component the code expects the JTabbedPane to hold.
			Rectangle tab = tabs.getBoundsAt(tabs.indexOfComponent(SwingUtilities.getAncestorOfClass(JScrollPane.class, row[0])));
			long t = System.currentTimeMillis();
			// Press and release at the tab's centre act as a real click; for a tab at x 10 with
			// width 80 the events land at x 50.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, t, 0, tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1));
			CubismApp.frame.validate();
			assertTrue(row[0].colorButton.isShowing());
		});
		// Matches any window that contains a ColorPickerPanel and hides it, so the picker is not
		// left open; it is set up before the click below.
		WindowAnswer picker = new WindowAnswer(w -> find(w, ColorPickerPanel.class) != null, w -> w.setVisible(false));
		SwingUtilities.invokeAndWait(row[0].colorButton::doClick);
		assertNotNull("no colour picker", picker.stopWaiting());
		// Disposing the frame stops it from staying open after the test.
		SwingUtilities.invokeAndWait(CubismApp.frame::dispose);
	}
}
