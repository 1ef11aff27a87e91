package jp.lanlanex.thread;

import javax.swing.SwingUtilities;

/**
 * Runs a task once after a delay. Only one timer thread is alive at a time, and whatever task was
 * scheduled last is the one that runs.
 */
public class DelayedTask {

	private Runnable task;

	private long deadline = Long.MAX_VALUE;

	private Thread thread;

	private boolean swingThread;

	private int mode = 0;

	public DelayedTask() {
		this(0, false);
	}

	/**
	 * 与えられた task を一定時間後に実行する。<br>
	 * 連続してスケジュールを行う場合は、動作モードで動作が異なる。<br>
	 * swingThread パラメータが true の場合、タスクは Event Dispatch Thread 上で実行する。そうでない場合は、タイマー用の別スレッドにて実行する。
	 * @param mode 動作モード  : 0...schedule のたびに期限を延ばす / 1...スレッド起動時の期限のまま
	 */
	public DelayedTask(int mode, boolean swingThread) {
		this.mode = mode;
		this.swingThread = swingThread;
	}

	/**
	 * 与えられた task を一定時間後に実行する。<br>
	 * 連続してスケジュールを行う場合は、動作モードで動作が異なる。<br>
	 * @param delay ディレイ[msec]
	 * @param task 実行タスク
	 */
	public synchronized void schedule(final int delay, final Runnable task) {

		// Each call replaces the pending task, so earlier tasks passed to a running timer never
		// run.
		this.task = task;

		if ( mode == 0 ) {
			this.deadline = System.currentTimeMillis() + delay;
		}

		// In mode 1 the deadline is set only when a new thread starts, so calls while it waits
		// keep that first deadline.
		if ( thread == null || ! thread.isAlive() ) {
			thread = new Thread() {
				@Override
				public void run() {
					try {
						do {
							try {
								// The poll step is at most 100 ms; e.g. delay 150 polls every 50
								// ms, delay 900 every 100 ms.
								sleep( Math.min( 100, delay / 3 ) );
							}catch ( InterruptedException e ) {
							}
						} while ( System.currentTimeMillis() <= deadline );
						Runnable current;
						synchronized ( DelayedTask.this ) {
							current = DelayedTask.this.task;
							DelayedTask.this.task = null;
						}
						if ( swingThread && ! SwingUtilities.isEventDispatchThread() ) {
							SwingUtilities.invokeAndWait( current );
						}else {
							current.run();
						}
						// Clearing thread makes the next schedule call start a fresh timer. A task
						// scheduled while this one ran is handed to such a fresh timer.
						synchronized ( DelayedTask.this ) {
							deadline = Long.MAX_VALUE;
							DelayedTask.this.thread = null;
							if ( DelayedTask.this.task != null ) {
								schedule( delay, DelayedTask.this.task );
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
			if ( mode == 1 ) {
				deadline = System.currentTimeMillis() + delay;
			}
			thread.start();
		}
	}
}
