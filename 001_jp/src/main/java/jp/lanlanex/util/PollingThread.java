/*
 * Calls ComponentSetup.flushCache(false) about once a second until requestStop clears the volatile
 * running flag and interrupts the sleep.
 */
package jp.lanlanex.util;

/**
 * 一定間隔ごとに変更チェックを繰り返すスレッド。
 *
 */
class PollingThread extends Thread {
	public void requestStop() {
		running = false;
		interrupt();
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
			}
			;
			// running is checked again after the sleep so that a stop requested during the wait
			// skips the flush.
			if (running) {
				try {
					ComponentSetup.flushCache(false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	volatile boolean running = true;
}
