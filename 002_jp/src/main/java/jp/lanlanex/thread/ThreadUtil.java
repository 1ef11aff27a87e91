package jp.lanlanex.thread;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * スレッド系ユーティリティクラス
 */
public class ThreadUtil {

	/**
	 * 新しくスレッドを立ち上げ、runnable を実行する<br>
	 * runnable が終了するまで待機しない
	 * @param runnable 実行対象
	 * @return 実行に使用される内部スレッド
	 */
	public static Thread startThread(final Runnable runnable) {
		final Thread thread = new Thread(runnable);
		thread.start();
		return thread;
	}

	/**
	 * EventDispatchThread 上で後から実行されるよう invokeLater する
	 * @param runnable
	 */
	public static void runLater(final Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Event Dispatch Thread で runnable を実行する。<br>
	 * 呼び出し元が EDT 上ならその場で実行し、そうでなければ invokeLater する。
	 * @param runnable
	 */
	public static void runOnEdt(final Runnable runnable) {
		if ( SwingUtilities.isEventDispatchThread() ) {
			// On the EDT this runs inline, so the caller sees it finished on return; elsewhere it
			// is only queued.
			runnable.run();
		}else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * runnable を Event Dispatch Thread 上で同期的に実行する
	 * @param runnable
	 */
	public static void runOnEdtSync(final Runnable runnable) {
		try {
			if ( SwingUtilities.isEventDispatchThread() ) {
				runnable.run();
			}else {
				// Exceptions from invokeAndWait, including those thrown by runnable, are printed
				// and not rethrown.
				SwingUtilities.invokeAndWait(runnable);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 一定時間待ってから task を EDT 上で実行する
	 */
	public static void runAfterDelay( final long delay, final Runnable task ) {
		// Each call starts its own thread; calls are never merged.
		new Thread() {
			public void run() {
				sleepQuietly(delay);
				SwingUtilities.invokeLater(task);
			};
		}.start();
		
	}

	/**
	 * runnable を Event Dispatch Thread 上で同期的に実行する。<br>
	 * 呼び出し元が EDT 上である場合はそのまま run し、そうでない場合は invokeAndWait を行う。invokeAndWait の例外は出力するだけで投げない。
	 */
	public static void runOnEdtSyncChecked(final Runnable runnable)  {
		if ( SwingUtilities.isEventDispatchThread() ) {
			runnable.run();
		}else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/** key ごとの実行待ちスレッド。実行に入る時点で削除される */
	static HashMap pending = new HashMap();

	/**
	 * key 付きでタスクを予約する。タスクは EDT ではなく待機スレッド上で実行する。
	 */
	public static void scheduleKeyed(final long delay, final Object key,
			final Runnable task) {
		scheduleKeyedOrReplace(delay, key, false, task);
	}

	/**
	 * key に対応する処理が実行待ちであるかを返す
	 * @param key 
	 */
	public static synchronized boolean isScheduled(final Object key) {
		if ( pending.get(key) != null ) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * key に対応する実行待ちスレッドがあれば、task を置き換えて期限を delay 後に更新する（task が null なら取り消す）。<br>
	 * 無ければ delay 後に task を実行するスレッドを作成して起動する。
	 * @param delay タスクが実行に入る時間の遅延量
	 * @param key タスクを管理する key
	 * @param replace task を EDT で実行する場合は true
	 * @param task 実行または置き換えタスク
	 */
	public static synchronized void scheduleKeyedOrReplace(final long delay, final Object key,
			final boolean replace, final Runnable task) {
		// An entry exists only while its thread is still waiting; it is removed when the deadline
		// passes.
		KeyedThread thread = (KeyedThread) pending.get(key);
		if( thread != null ) {
			if ( task==null ) {
				thread.cancel();
			}else {
				// Rescheduling restarts the delay from now, so repeated calls keep postponing the
				// run.
				thread.reschedule(delay,task);
			}
		}else {
			// A null task with no pending entry does nothing.
			if ( task != null ) {
				thread = new KeyedThread(key, task, delay, replace);
				pending.put(key,thread);
				thread.start();	
			}
		}
	}

	/**
	 * 指定時間（ミリ秒）sleepする。<br>
	 * InterruptedException は出力するだけで投げない
	 */
	public static void sleepQuietly(final long msec) {
		try {
			Thread.sleep(msec);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * key ベースでタスクをコントロールするためのスレッド
	 */
	private static class KeyedThread extends Thread {
		Object key;
		volatile Runnable task;
		volatile long deadline;
		boolean replace;
		/**
		 * keyed thread コンストラクタ
		 * @param key 対応キー
		 * @param task 実行タスク
		 * @param ddl 実行までの遅延量
		 * @param replace task を EDT で実行する場合は true
		 */
		KeyedThread(final Object key, final Runnable task, final long ddl, final boolean replace) {
			this.key = key;
			this.task = task;
			this.deadline = System.currentTimeMillis()+ddl;
			this.replace = replace;
		}
		/**
		 * このスレッドが保持している task を削除する。<br>
		 * スレッド自体は期限まで待ってから、何も実行せずに終了する。
		 */
		void cancel() {
			task=null;
		}
		/**
		 * Task を置き換え、期限を現在から ddl 後に更新する。<br>
		 * 期限が早まった場合は待機中のスレッドを割り込みで起こす。
		 * @param ddl 実行までの遅延量
		 * @param task 
		 */
		void reschedule(final long ddl, final Runnable task) {
			final long last = deadline;
			this.task = task;
			this.deadline = System.currentTimeMillis() + ddl;
			// Only an earlier deadline needs a wake-up; for a later one the loop in run sleeps
			// again on its own.
			if( deadline < last ) {
				interrupt();
			}
		}
		public void run() {
			long now = 0;
			// Loops rather than sleeping once, so interrupts and changed deadlines are re-checked.
			while (deadline > (now = System.currentTimeMillis()) || !removeIfDue()) {
				try {
					sleep(deadline-now);
				} catch (final InterruptedException ix) {
					// ignore
				}
			}
			// Removed before running, so a schedule call made during the task starts a new thread.
			final Runnable task = this.task;
			if ( task != null ) {
				if ( replace ) {
					// Blocks this waiting thread until the task has finished on the EDT.
					runOnEdtSyncChecked(new Runnable() {
						public void run() {
							try {
								// Re-read on the EDT so a cancel made after dispatch still stops
								// the task.
								final Runnable current = KeyedThread.this.task;
								if ( current != null ) {
									current.run();
								}
							}catch (final Throwable e) {
								e.printStackTrace();
							}
						};
					});

				}else {
					task.run();
				}
			}
		}
		private boolean removeIfDue() {
			synchronized (ThreadUtil.class) {
				if ( deadline > System.currentTimeMillis() ) {
					return false;
				}
				pending.remove(key);
				return true;
			}
		}
	}

	/**
	 * 実行例
	 */
	public static void demo(final String [] args) {

		final Runnable task =  new Runnable() { public void run() { System.out.println("exec!!"); } };

		// With delay 1000 and a call every 500 ms, each call pushes the deadline out, so exec!!
		// prints once, about 1 s after the last call.
		for (int i=0; i<10; ++i ) {
			scheduleKeyed(1000,"hello",task);
			sleepQuietly(500);
		}
		
	}

	static Runnable gcTask = new Runnable() { public void run() { System.gc(); System.out.println("gc !!"); }};
	
	public static void gcAfter(int ms) {
		// The shared key merges calls: a burst ends in one System.gc, ms after the last call.
		ThreadUtil.scheduleKeyed(ms, "gc", gcTask);
	}
	
}
