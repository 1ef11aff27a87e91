package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.player.PlayerPanel;
import jp.lanlanex.ui.button.SimpleToggleButton;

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
		java.util.List<Integer> flags = new java.util.concurrent.CopyOnWriteArrayList<>();
		FrameListener played = e -> flags.add(e.getType());
		caret.addListener(played);
		ctrl.show(ctrl.animationPlayItem.command);
		assertTrue(app.getEditState().isLooping());
		long end = System.currentTimeMillis() + 10000;
		while (caret.getPos() < 5 && System.currentTimeMillis() < end) Thread.sleep(50);
		assertTrue(caret.getPos() >= 5);
		caret.removeListener(played);
		// a frame played before the end is an ordinary one (8), not a wrapped one drawn at once (8 | 0x10)
		assertTrue(flags.toString(), flags.contains(8) && !flags.contains(0x18));
		Thread.sleep(600);   // toggles closer together than the key-repeat interval are ignored
		ctrl.show(ctrl.animationPlayItem.command);
		assertFalse(app.getEditState().isLooping());
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });   // a frame already handed to the event thread lands first
		int paused = caret.getPos();
		Thread.sleep(300);
		assertEquals(paused, caret.getPos());
	}

	@Test(timeout = 60000)
	public void repeatPlayStartsAgainAtTheEnd() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 320, 240, 30);
		MvCaretSelection caret = app.getCurrentDoc2().getCaretSelection();
		int end = app.getCurrentDoc2().getMovieInfo().getWorkspaceEnd(true);
		PlayerPanel bar = app.getDocController().timeControl.getPanel();
		JCheckBox repeat = TimeStretchTest.find(bar, JCheckBox.class);
		SimpleToggleButton play = TimeStretchTest.find(bar, SimpleToggleButton.class);
		SwingUtilities.invokeAndWait(() -> {
			app.getDocController().setVisible(true);
			if (repeat.isSelected()) repeat.doClick();   // the box starts ticked without telling the player
			repeat.doClick();
			caret.setPos(end - 5);
			play.doClick();
		});
		try {
			// the caret passes the end and plays on from the start
			long until = System.currentTimeMillis() + 10000;
			while (caret.getPos() >= end - 5 && System.currentTimeMillis() < until) Thread.sleep(50);
			assertTrue(caret.getPos() < end - 5);
			assertTrue(app.getEditState().isLooping());
		} finally {
			app.getFileController().stopPlayback();
			SwingUtilities.invokeAndWait(repeat::doClick);   // repeat off again, as a new start has it
			app.getDocController().setVisible(false);
		}
	}
}
