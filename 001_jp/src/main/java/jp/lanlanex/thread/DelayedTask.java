/*
 * Holds one pending Runnable for a DelayedTaskThread to run after a delay; schedule replaces the
 * task and starts a worker only when the recorded one is missing or finished.
 */
package jp.lanlanex.thread;

/**
 * 遅延タスク
 */
	public class DelayedTask {
		Runnable task;
		long deadline = Long.MAX_VALUE;
		Thread worker;
		boolean invokeOnSwing;
		/**
		 * Mode 0 moves the deadline on every schedule call; mode 1 sets it only when a new worker
		 * starts.
		 */
		private int mode = 0;

		public DelayedTask() {
			this(0,false);
		}

		public DelayedTask(int mode, boolean invokeOnSwing) {
			this.mode = mode;
			this.invokeOnSwing = invokeOnSwing;
		}

		public synchronized void schedule(final int delay, Runnable task) {
			this.task = task;
			if (mode == 0)
				deadline = System.currentTimeMillis() + delay;
			if (worker == null || ! worker.isAlive()) {
				worker = new DelayedTaskThread(this, delay);
				if (mode == 1)
					deadline = System.currentTimeMillis() + delay;
				worker.start();
			}
		}
	}
