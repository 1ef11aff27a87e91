/*
 * A worker thread that moves the owner's frame at fps times rate. Each step it publishes the frame
 * through a PlaybackInfo to owner.notifyListener, sleeps to keep pace, waits for frameReady, then
 * advances, seeks or wraps. A seek set by another thread takes effect on the next step, and the
 * owner's terminate is called once the loop stops.
 */
package jp.lanlanex.movie.playback;

import jp.lanlanex.thread.UtThread;

class PlaybackLoop extends ControlledThread {
	/**
	 * A value of -1 means no seek is pending; run consumes the target and clears it.
	 */
	int seekTarget = -1;

	PlaybackInfo sync;

	public PlaybackLoop(MoviePlayer owner) {
		super(owner);
		sync = new PlaybackInfo(owner);
	}

	@Override
	public void seek(int frame) {
		seekTarget = frame;
	}

	@Override
	public void setStopped(boolean stopped) {
		sync.setStarted(true);
		super.setStopped(stopped);
	}

	@Override
	public void run() {
		try {
			// Starts at the selected index, but never below the value of getFirstFrame.
			int frame = Math.max(owner.getSelectedIndex(), owner.getFirstFrame());
			double position = frame;
			long carry = 0;

			int waits = 0;
			FrameRateMeter meter = new FrameRateMeter();
			meter.reset(0);
			boolean endFrame = false;

			long lastTime = System.nanoTime();
			while (!isStopped()) {
				int start = owner.getFirstFrame();
				int end = owner.getLastFrame();
				boolean loop = owner.isRunning();
				double fps = owner.getFps();
				double rate = owner.getRate();
				// A rate of zero pauses the loop, which polls every 10 ms without publishing a
				// frame.
				if (rate == 0) {
					UtThread.sleep(10);
					continue;
				}

				boolean forward = rate > 0;

				// Cleared before publishing; the wait loop below holds until the flag is set true
				// again.
				frameReady = false;
				if (isStopped())
					break;
				sync.setFrame(frame);
				sync.setActive(forward);
				sync.setEnded(endFrame);

				owner.notifyListener(sync);

				if (!endFrame) {
					long currentTime = System.nanoTime();

					long consumedTime = (currentTime - lastTime);
					// This is the seconds per frame; 30 fps at rate 2 gives 1/60 s, about 16.67
					// ms.
					double delay = 1.0 / (fps * Math.abs(rate));

					long lest = (delay == 0 ? 1 : (long) (1000000000 * delay)) - consumedTime;

					// 前回の寝過ごし分を差し引く
					lest = lest - carry;
					if (isStopped())
						break;
					if (lest > 0) {
						try {
							// A sleep is capped at one second, and no oversleep is carried forward
							// from it.
							if (lest >= 1000000000) {
								Thread.sleep(1000000000 / 1000000);
								carry = 0;
							} else {
								Thread.sleep(lest / 1000000);
								// The oversleep is measured here. Aiming for 10 ms and waking
								// after 11.2 ms leaves a carry of 1.2 ms, which the next frame
								// subtracts.
								carry = System.nanoTime() - currentTime - lest;
							}

						} catch (InterruptedException e) {
						}
					} else {
						carry = 0;
						// When behind schedule the loop skips sleeping, yielding only once every
						// 16 late frames.
						if (++waits >= 16) {
							Thread.yield();
							waits = 0;

						}
					}
				}

				for (; !frameReady; ) {
					if (isStopped())
						break;
					try {
						Thread.sleep(1);
					} catch (Exception e) {

					}

				}
				if (isStopped())
					break;
				// After a wrap, the wrapped frame has been published, so timing restarts without
				// advancing the position.
				if (endFrame) {
					try {
						Thread.sleep(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					endFrame = false;
					lastTime = System.nanoTime();

					continue;
				}
				long now = System.nanoTime();

				if (seekTarget >= 0) {
					frame = seekTarget;
					position = frame;
					seekTarget = -1;
				} else if (owner.isFinished() && rate == 1.0) {
					frame++;
					position = frame;
				} else {
					// Elapsed seconds times fps times rate: 50 ms at 30 fps and rate 1 adds 1.5,
					// and the frame rounds to the nearest whole number.
					position += rate * (now - lastTime) * fps / 1000000000.0;
					frame = (int) (0.5 + position);
					// When looping, the frame wraps and the wrapped frame is published before
					// advancing. Otherwise it clamps to the end and stops only once the end frame
					// has been published.
					if (forward && frame > end) {
						if (loop) {
							frame = start;
							position = start;
							endFrame = true;
						} else {
							frame = end;
							position = end;
							if (sync.getFrame() >= end) setStopped(true);
						}
					} else if (!forward && frame < start) {
						if (loop) {
							frame = end;
							position = end;
							endFrame = true;
						} else {
							frame = start;
							position = start;
							if (sync.getFrame() <= start) setStopped(true);
						}
					}
				}
				lastTime = now;
			}
			sync.setStarted(true);
			// Runs after the loop exits by stopping; an exception skips it and only prints its
			// trace.
			owner.terminate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
