/*
 * Waits delay milliseconds on its own thread, then queues the task on the Swing event thread.
 */
package jp.lanlanex.thread;

import javax.swing.SwingUtilities;

class DelayedInvoker extends Thread {
		private final long delay;
		private final Runnable task;

		DelayedInvoker(long delay, Runnable task) {
			this.delay = delay;
			this.task = task;
		}

		public void run() {
			UtThread.sleep(delay);
			SwingUtilities.invokeLater(task);
		}
	}
