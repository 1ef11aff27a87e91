/*
 * Runs playback of one movie on background loop threads. start launches a new PlaybackLoop for
 * this player and stops the previous one, and stop halts every loop it has started. Loops report
 * back through notifyListener and terminate. Frame range and fps come from the MvMovieInfo, while
 * rate and running state come from the shared EditorOptions. start, stop and terminate read or
 * change thread and threads under lock.
 */
package jp.lanlanex.movie.playback;

import java.util.ArrayList;
import java.util.Iterator;

import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.selection.MvCaretSelection;

public class MoviePlayer implements PlaybackHandle {
	private ControlledThread thread;

	private EditorOptions state;

	private MvMovieInfo movieInfo;

	private PlaybackCallback listener;

	private MvCaretSelection selector;

	ArrayList threads = new ArrayList();
	Object lock = new Object();
	static int threadCounter = 1;

	public MoviePlayer(MvMovieInfo movieInfo, PlaybackCallback listener, MvCaretSelection selector,
			EditorOptions state) {
		this.listener = listener;
		this.movieInfo = movieInfo;
		this.state = state;
		this.selector = selector;
	}

	public boolean isRunning() {
		return state.isRunning();
	}

	public double getFps() {
		return movieInfo.getFps();
	}

	public int getLastFrame() {
		return movieInfo.getWorkspaceEnd(true);
	}

	public int getFirstFrame() {
		return movieInfo.getWorkspaceStart();
	}

	public boolean isFinished() {
		return state.isFinished();
	}

	public double getRate() {
		return state.getRate();
	}

	public int getSelectedIndex() {
		return selector.getPos();
	}

	public void seek(int frame) {
		try {
			if (thread != null)
				thread.seek(frame);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void notifyListener(PlaybackInfo sync) {
		listener.onUpdate(this, sync);
	}

	public synchronized void start() {

		synchronized (lock) {
			if (thread != null) {
				thread.setStopped(true);
			}
			// Superseded loops stay in threads until stop, so stop can halt all of them.
			PlaybackLoop th = new PlaybackLoop(this);
			threads.add(th);
			thread = th;
			th.start();

		}
	}

	public void stop() {

		synchronized (lock) {
			if (thread != null) {
				thread.setStopped(true);
				thread = null;
			}
			for (Iterator i = threads.iterator(); i.hasNext();) {
				ControlledThread t = (ControlledThread) i.next();
				t.setStopped(true);
				i.remove();
			}
		}
	}

	@Override
	public void acknowledgeFrame() {
		try {
			// With no current loop this call does nothing, and otherwise it marks the current
			// loop's frame as ready.
			if (thread != null)
				thread.frameReady = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void terminate() {
		Object caller = Thread.currentThread();
		synchronized (lock) {
			// A call from an older loop thread returns here, so only the current loop, or a thread
			// that is not a loop, ends playback.
			if (caller instanceof ControlledThread && caller != thread)
				return;
		}
		// The listener hears onEnd before the loops are stopped.
		listener.onEnd(this);
		stop();
	};

}
