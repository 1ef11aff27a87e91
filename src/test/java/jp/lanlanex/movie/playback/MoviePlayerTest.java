/*
 * Runs MoviePlayer on its own and checks the frames it reports and when it ends. Each test builds
 * default movie info with a workspace end of 20, puts the caret where play is to start and turns
 * repeat off. A callback records each reported frame, acknowledges it and counts the end through a
 * latch that the test thread waits on. The tests cover one plain run, a frame that is slow to draw
 * near the end, and play started again while already playing.
 */
package jp.lanlanex.movie.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.selection.MvCaretSelection;

import org.junit.Test;

public class MoviePlayerTest {

	/** Play from the caret without repeat: frames go forward in time to the workspace end, then the player ends. */
	@Test(timeout = 20000)
	public void playsFromTheCaretToTheWorkspaceEnd() throws Exception {
		MvMovieInfo info = MvMovieInfo.createDefault();
		info.setWorkspaceStart(0);
		info.setWorkspaceEnd(20);
		MvCaretSelection caret = new MvCaretSelection();
		caret.setPos(5);
		EditorOptions options = new EditorOptions();
		options.setRunning(false); // no repeat
		// Plain list: the test thread reads it only after the end has been reported.
		final List<Integer> frames = new ArrayList<Integer>();
		final CountDownLatch ended = new CountDownLatch(1);
		MoviePlayer player = new MoviePlayer(info, new PlaybackCallback() {
			public void onUpdate(PlaybackHandle source, PlaybackInfo sync) {
				frames.add(sync.getFrame());
				// Each update here acknowledges its frame right after recording it.
				source.acknowledgeFrame();
			}
			public void onEnd(PlaybackHandle source) {
				ended.countDown();
			}
		}, caret, options);
		// Timed from just before start, so the measured time covers the whole run up to the end.
		long t0 = System.nanoTime();
		player.start();
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		double seconds = (System.nanoTime() - t0) / 1e9;

		// Play starts at the caret, frame 5, and its last frame is the workspace end, 20; equal
		// neighbours are allowed, only going back is not.
		assertEquals(5, (int) frames.get(0));
		assertEquals(20, (int) frames.get(frames.size() - 1));
		for (int i = 1; i < frames.size(); i++) {
			assertTrue(frames.get(i) >= frames.get(i - 1));
		}
		// 15 frames at 30 fps take half a second
		assertTrue(seconds > 0.4 && seconds < 5);
	}

	/** A frame drawn late (a busy machine) moves time on past the end: the end frame is still shown before the player ends. */
	@Test(timeout = 20000)
	public void showsTheWorkspaceEndAfterALateFrame() throws Exception {
		MvMovieInfo info = MvMovieInfo.createDefault();
		info.setWorkspaceEnd(20);
		MvCaretSelection caret = new MvCaretSelection();
		caret.setPos(18);
		EditorOptions options = new EditorOptions();
		options.setRunning(false);
		final List<Integer> frames = new ArrayList<Integer>();
		final CountDownLatch ended = new CountDownLatch(1);
		MoviePlayer player = new MoviePlayer(info, new PlaybackCallback() {
			public void onUpdate(PlaybackHandle source, PlaybackInfo sync) {
				frames.add(sync.getFrame());
				// Sleeping 80 ms at frame 19 is 2.4 frames at 30 fps, so the clock reaches about
				// 21.4, past the end at 20; the last frame recorded must still be 20.
				if (sync.getFrame() == 19) {
					try {
						Thread.sleep(80); // 2.4 frames: time passes the end
					} catch (InterruptedException e) {
					}
				}
				source.acknowledgeFrame();
			}
			public void onEnd(PlaybackHandle source) {
				ended.countDown();
			}
		}, caret, options);
		player.start();
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		assertEquals(20, (int) frames.get(frames.size() - 1));
	}

	/** Play started again while playing: the new run goes on to the workspace end, and the end is reported once. */
	@Test(timeout = 20000)
	public void playStartedAgainRunsToTheEnd() throws Exception {
		MvMovieInfo info = MvMovieInfo.createDefault();
		info.setWorkspaceStart(0);
		info.setWorkspaceEnd(20);
		MvCaretSelection caret = new MvCaretSelection();
		caret.setPos(0);
		EditorOptions options = new EditorOptions();
		options.setRunning(false);
		// Synchronized, as it is read on the test thread while frames from the second run may
		// still be coming in.
		final List<Integer> frames = Collections.synchronizedList(new ArrayList<Integer>());
		// Three updates show the first run is under way before play is started again.
		final CountDownLatch playing = new CountDownLatch(3);
		final CountDownLatch ended = new CountDownLatch(1);
		final AtomicInteger ends = new AtomicInteger();
		MoviePlayer player = new MoviePlayer(info, new PlaybackCallback() {
			public void onUpdate(PlaybackHandle source, PlaybackInfo sync) {
				frames.add(sync.getFrame());
				playing.countDown();
				source.acknowledgeFrame();
			}
			public void onEnd(PlaybackHandle source) {
				ends.incrementAndGet();
				ended.countDown();
			}
		}, caret, options);
		player.start();
		assertTrue(playing.await(10, TimeUnit.SECONDS));
		player.start();
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		// Waits so that a second end report, if one came, would be counted before the check.
		Thread.sleep(300);

		assertEquals(20, (int) frames.get(frames.size() - 1));
		// Start was called twice, but the end is reported only once.
		assertEquals(1, ends.get());
	}
}
