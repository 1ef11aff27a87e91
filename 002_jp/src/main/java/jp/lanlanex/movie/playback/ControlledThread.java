/*
 * Base class for playback worker threads. It holds the owning MoviePlayer and volatile stop and
 * frame-ready flags that other threads may change while run loops, and subclasses supply run and
 * seek.
 */
package jp.lanlanex.movie.playback;

public abstract class ControlledThread extends Thread {

	protected volatile boolean stopped = false;

	protected volatile boolean frameReady = true;

	protected MoviePlayer owner;

	public ControlledThread(MoviePlayer owner) {
		this.owner = owner;
	}

	@Override
	public abstract void run();

	public abstract void seek(int frame);

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

}
