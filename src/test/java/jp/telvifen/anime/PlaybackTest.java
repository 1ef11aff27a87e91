package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.SwingUtilities;

import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.selection.MvCaretSelection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Timeline and Play menus: step a frame, go to the end and the start, play and pause. */
public class PlaybackTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void stepJumpPlayAndPause() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 320, 240, 30);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		MvCaretSelection caret = app.getCurrentDoc2().getCaretSelection();
		MvMovieInfo info = app.getCurrentDoc2().getMovieInfo();

		ctrl.show(ctrl.animationToNextPosItem.command);
		ctrl.show(ctrl.animationToNextPosItem.command);
		assertEquals(2, caret.getPos());
		ctrl.show(ctrl.animationToPrevPosItem.command);
		assertEquals(1, caret.getPos());
		ctrl.show(ctrl.animationToTailItem.command);
		assertEquals(info.getWorkspaceEnd(true), caret.getPos());
		ctrl.show(ctrl.animationToHeadItem.command);
		assertEquals(info.getWorkspaceStart(), caret.getPos());

		SwingUtilities.invokeAndWait(() -> app.getDocController().setVisible(true));   // shown, as the start shows it: playback waits for drawn frames
		try {
			playAndPause(app, ctrl, caret);
		} finally {
			ctrl.stopPlayback();
			app.getDocController().setVisible(false);
		}
	}

	void playAndPause(AnimeAppModel app, L2DAnimeAppCtrl ctrl, MvCaretSelection caret) throws Exception {
		// play runs the caret on until paused
		ctrl.show(ctrl.animationPlayItem.command);
		assertTrue(app.getEditState().isLooping());
		long end = System.currentTimeMillis() + 10000;
		while (caret.getPos() < 5 && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(caret.getPos() >= 5);
		Thread.sleep(600);   // toggles closer together than the key-repeat interval are ignored
		ctrl.show(ctrl.animationPlayItem.command);
		assertFalse(app.getEditState().isLooping());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });   // a frame already handed to the event thread lands first
		int paused = caret.getPos();
		Thread.sleep(300);
		assertEquals(paused, caret.getPos());
	}
}
