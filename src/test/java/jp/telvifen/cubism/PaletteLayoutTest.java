package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;

/**
 * Palettes of the modeler's main window: a click on a palette's tab keeps it in the window, a tab
 * dragged onto another palette joins that palette's box, and Reset layout ticks the palette menu's
 * items of the palettes it puts in front. Needs a display (xvfb).
 */
public class PaletteLayoutTest {

	/**
	 * The main window shown with the default palette arrangement (on the Swing thread). The palette
	 * manager is one per JVM and keeps the palettes, layouts and listeners of every earlier main
	 * window, so a new one is made first, as at a program start.
	 */
	public static MainFrame shownMainWindow() throws Exception {
		Field manager = PaletteManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		OnionSkinBoxTest.mainWindow();
		CubismApp.frame.resetWorkspace(true);
		CubismApp.frame.setLocation(0, 0);
		CubismApp.frame.setVisible(true);
		CubismApp.frame.validate();
		return CubismApp.frame;
	}

	/** The tab button of a palette: its place in the tab bar is its card's place in the card panel. */
	static Component tab(PaletteItem palette) {
		Container cards = palette.getComponent().getParent();
		int i = Arrays.asList(cards.getComponents()).indexOf(palette.getComponent());
		Container tabBar = (Container) ((BorderLayout) cards.getParent().getLayout()).getLayoutComponent(BorderLayout.NORTH);
		return tabBar.getComponent(i);
	}

	static Point middle(Component c) {
		Point p = new Point(c.getWidth() / 2, c.getHeight() / 2);
		SwingUtilities.convertPointToScreen(p, c);
		return p;
	}

	static void mouse(Component c, int id, Point screen) {
		Point p = new Point(screen);
		SwingUtilities.convertPointFromScreen(p, c);
		int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	/** A press on c's middle, a drag in 16 steps to the screen point to (none for a click) and the release there. */
	static void drag(Component c, Point to) {
		Point from = middle(c);
		mouse(c, MouseEvent.MOUSE_PRESSED, from);
		for (int i = 1; i <= 16 && !to.equals(from); i++) {
			mouse(c, MouseEvent.MOUSE_DRAGGED, new Point(from.x + (to.x - from.x) * i / 16, from.y + (to.y - from.y) * i / 16));
		}
		mouse(c, MouseEvent.MOUSE_RELEASED, to);
	}

	@Test(timeout = 60000)
	public void tabClickKeepsThePaletteAndTabDragJoinsAnotherBox() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				MainFrame f = shownMainWindow();
				Component log = tab(f.logPalette);
				drag(log, middle(log));
				assertEquals(0, f.paletteManager.getCurrentWorkspace().getFrames().length);
				assertSame(f, SwingUtilities.getWindowAncestor(f.logPalette.getComponent()));
				assertTrue(f.logPalette.getComponent().isShowing());

				f.validate();
				drag(tab(f.parameterPalette), middle(f.partsPalette.getComponent()));
				assertSame(f.partsPalette.getComponent().getParent(), f.parameterPalette.getComponent().getParent());
				f.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test(timeout = 60000)
	public void resetLayoutTicksThePalettesInFront() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				MainFrame f = shownMainWindow();
				JCheckBoxMenuItem log = (JCheckBoxMenuItem) f.paletteMenuItems.get(f.logPalette.getPaletteId());
				JCheckBoxMenuItem deformer = (JCheckBoxMenuItem) f.paletteMenuItems.get(f.deformerPalette.getPaletteId());
				log.doClick();   // Log in front of Deformer, in their box
				assertFalse(deformer.isSelected());
				for (Component c : f.paletteMenu.getMenuComponents()) {
					if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == CubismApp.mainFrame.devToolAction) {
						((JMenuItem) c).doClick();
					}
				}
				assertTrue(deformer.isSelected());
				assertFalse(log.isSelected());
				f.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}
}
