/*
 * Polls until the owner's deadline passes, takes the owner's task under the owner's lock, runs it
 * (on the Swing thread when requested), then resets the owner. A task scheduled while it ran stays
 * in owner.task and is handed to a fresh worker through schedule.
 */
package jp.lanlanex.thread;

import javax.swing.SwingUtilities;

class DelayedTaskThread extends Thread {
		final DelayedTask owner;
		private final int delay;
		DelayedTaskThread(DelayedTask owner, int delay){
			super();
			this.owner = owner;
			this.delay = delay;
		}

		public void run() {
			try {
				// タイムアウトを繰り返し引き延ばしてみて
				// 期限がきるまでまつ。
				while(true){
					try{
					// Checks every min(100, delay/3) ms: delay 600 gives 100 ms and delay 150
					// gives 50 ms, while schedule may push the deadline later in between.
					Thread.sleep(Math.min(100, delay*1/3));
					}catch(InterruptedException e){
					}

					if(System.currentTimeMillis() > owner.deadline){
						// 最終期限時間をすぎていたら復帰
						break;
					}
				}
				// runnable呼び出し
				Runnable current;
				synchronized (owner) {
					current = owner.task;
					owner.task = null;
				}
				if (owner.invokeOnSwing && ! SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait(current);
				} else {
					current.run();
				}
				// 実行後に状態をリセットする（実行中に再スケジュールされていたら、新しいスレッドで待つ）
				synchronized (owner) {
					owner.deadline = Long.MAX_VALUE;
					owner.worker = null;
					if (owner.task != null)
						owner.schedule(delay, owner.task);
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}

	}
