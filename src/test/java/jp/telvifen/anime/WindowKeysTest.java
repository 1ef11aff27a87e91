/*
 * Checks single-key handling in the main window: C toggles the timeline, and Esc on the canvas
 * empties the selection. key delivers a press and a release synchronously on the event thread.
 * timelineShowing lays the window out again before asking whether the timeline panel shows. Each
 * test makes the frame visible and hides it again in finally, because components of a hidden
 * window never report showing. Key handling also needs an active window.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import jp.lanlanex.movie.ui.resize.ResizeTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Single keys of the main window: C closes and opens the timeline, Esc on the canvas clears the selection. */
public class WindowKeysTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Sends a press and then a release with the same timestamp, no modifiers and no character.
	 * dispatchEvent runs inside invokeAndWait, so the key listeners have finished by the time this
	 * returns.
	 */
	static void key(Component c, int code) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** The timeline shows once the window has laid itself out again. */
	static boolean timelineShowing(AnimeAppFrame f) throws Exception {
		// A one-element array carries the result out of the lambda run on the event thread.
		boolean[] showing = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// validate first, so the layout reflects the last toggle before isShowing is read.
			f.validate();
			showing[0] = f.getDockHolder().getPanel().isShowing();
		});
		return showing[0];
	}

	@Test(timeout = 60000)
	public void keyCClosesAndOpensTheTimeline() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 320, 240, 30);
		AnimeAppFrame f = app.getDocController();
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		try {
			assertTrue(timelineShowing(f));
			key(f, KeyEvent.VK_C);
			assertFalse(timelineShowing(f));
			// A second C brings the timeline back, so the key toggles rather than only closing.
			key(f, KeyEvent.VK_C);
			assertTrue(timelineShowing(f));
		} finally {
			f.setVisible(false);
		}
	}

	@Test(timeout = 60000)
	public void escapeOnTheCanvasClearsTheSelection() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 320, 240, 30);
		BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		File png = tmp.newFile("red.png");
		ImageIO.write(red, "png", png);
		assertTrue(AnimatorFixture.open(app, png));
		// Opening the same image twice gives two tracks, both of which are selected below.
		assertTrue(AnimatorFixture.open(app, png));
		app.getFileController().show(app.getFileController().modeMoveItem.command);   // as the start does: the canvas takes the track tools
		AnimeAppFrame f = app.getDocController();
		ResizeTool selection = app.getCurrentDoc2().getUiSelection();
		// The frame is shown and the selection filled with both tracks on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			f.setVisible(true);
			selection.clear();
			for (int i = 0; i < 2; i++) selection.addTrack(app.getCurrentDoc2().getScene().getRootTrack().getChild(i));
			selection.refresh(0);
		});
		try {
			// the keys act in the active window only
			long until = System.currentTimeMillis() + 10000;
			while (!f.isActive() && System.currentTimeMillis() < until) Thread.sleep(50);
			// The selection must hold both tracks before Esc, or clearing it would prove nothing.
			assertEquals(2, selection.size());
			// Esc goes to the canvas view, not to the frame, since only the canvas clears the
			// selection.
			key(f.getAnimeView(), KeyEvent.VK_ESCAPE);
			assertEquals(0, selection.size());
		} finally {
			f.setVisible(false);
		}
	}
}
