package jp.lanlanex.thread;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import jp.lanlanex.framework.Storable;

/**
 * スレッドを管理するクラス
 */
public class UtThread implements Storable{
	/**
	 * 現在待機中のタスク
	 */
	static HashMap pendingTasks = new HashMap();

	/**
	 * gc用にコールするタスク
	 */
	static Runnable gcTask = new GcRunner();

	/**
	 * 指定したRunnableインタフェイスの実装を実行している新しいスレッドを生成
	 * @param task
	 * @return 生成したスレッド
	 */
	public static Thread invoke(Runnable task){
		// The thread is already started when returned, so the caller can join it or check whether
		// it is alive, but cannot configure it first.
		Thread t = new Thread(task);
		t.start();
		return t;
	}

	/**
	 * 指定したRunnableインタフェイスの実装メソッドを SwingUtilities#invokeLater 経由でSwingスレッドから呼び出す。
	 * @param task
	 * @see SwingUtilities#invokeLater
	 */
	public static void invokeLater(Runnable task){
		SwingUtilities.invokeLater(task);
	}

	/**
	 *　Swingスレッド上でタスクを実行します。
	 * ただし、現在のスレッドがSwingスレッドの場合はそのまま同期で呼び出し、
	 * そうでない場合は Swing スレッドに登録して、すぐにリターンします。
	 * @param task 実装するRunnable
	 */
	public static void invokeOnSwingThread(Runnable task){
		// On the event dispatch thread the task runs synchronously. On any other thread it is only
		// queued, so the caller continues before the task has run.
		if(SwingUtilities.isEventDispatchThread()){
			task.run();
			return;
		}

		SwingUtilities.invokeLater(task);
	}

	/**
	 *　Swingスレッド上でタスクを実行します。
	 * ただし、現在のスレッドがSwingスレッドの場合はそのまま同期で呼び出し、
	 * そうでない場合は Swing スレッドにで実行して、実行しおわるまで待機します。
	 * @param task 実装するRunnable
	 */
	public static void invokeOnSwingThreadAndWait(Runnable task){
		try {
			// SwingUtilities.invokeAndWait throws an Error when called on the event dispatch
			// thread, so the task is run directly there instead.
			if(SwingUtilities.isEventDispatchThread()){
				task.run();
				return;
			}
			SwingUtilities.invokeAndWait(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 指定したRunnableインタフェイスの実装メソッドを
	 * SwingUtilities#invokeLater 経由の非同期呼び出しで、　delay ミリ秒遅延させて呼び出す。
	 * 遅延は 別のスレッドの sleep() で実現している。
	 * @param task
	 * @param delay[ミリ秒]
	 * @see SwingUtilities#invokeLater
	 */
	public static void invokeLater(long delay, Runnable task){
		// Each call starts its own sleeping thread. Calls are not merged, so N calls post N tasks.
		new DelayedInvoker(delay, task).start();
	}


	/**
	 * 指定したRunnableインタフェイスの実装を本来 SwingUtilities#invokeAndWait
	 * 経由でSwingスレッドから同期で呼び出すための実装だが、現在のスレッドがSwingスレッドの場合はそのまま同期で呼び出す。
	 * @param task
	 * @see SwingUtilities#invokeAndWait
	 */
	public static void invokeAndWait(Runnable task){
		if(SwingUtilities.isEventDispatchThread()){
			task.run();
			return;
		}

		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定したRunnableインタフェイスの実装メソッドを
	 * 別スレッドから、　delay ミリ秒遅延させて呼び出し実行します。
	 * このメソッドは、同一のkeyをもつ呼び出しが待機中に発生した場合は以前の呼び出しを置き換えます。
	 * つまり、任意のタイミングで呼び出したもののかなり頻繁に呼び出し行う可能性がある場合に
	 * ある程度の呼び出し間隔をもって定期的に呼び出し行いたいような場合に使うことができます。
	 * 内部的には遅延は 別のスレッドの sleep() で実現しています。
	 * @param task
	 * @param delay[ミリ秒]
	 * @param key 識別キー
	 */
	public static void invokeLaterOnce(long delay, Object key, Runnable task){
		invokeLaterOnce(delay, key, false, task);
	}

	/**
	 * This is true from registration until the invoker thread removes the key, which happens just
	 * before the task runs, not after it.
	 */
	public static synchronized boolean isInvokationWaiting(Object key){
		OnceInvoker inv = (OnceInvoker) pendingTasks.get(key);
		if(inv != null)
			return true;
		return false;
	}

	/**
	 * 指定したRunnableインタフェイスの実装メソッドを
	 * 別スレッドから、　delay ミリ秒遅延させて呼び出し実行します。
	 * このメソッドは、同一のkeyをもつ呼び出しが待機中に発生した場合は以前の呼び出しを置き換えます。
	 * つまり、任意のタイミングで呼び出したもののかなり頻繁に呼び出し行う可能性がある場合に
	 * ある程度の呼び出し間隔をもって定期的に呼び出し行いたいような場合に使うことができます。
	 * 内部的には遅延は 別のスレッドの sleep() で実現しています。
	 * sync が true の場合、タスクはSwingスレッド上で呼び出されます。
	 * task が null の場合は待機中の呼び出しをキャンセルします。
	 * @param task
	 * @param delay[ミリ秒]
	 * @param key 識別キー
	 * @param sync Swingスレッド同期呼び出しの指定
	 */
	public static synchronized void invokeLaterOnce(long delay, Object key, boolean sync, Runnable task){
		// An existing invoker is reused. A new task replaces the old one and moves the deadline to
		// now + delay, but the sync flag from the first call is kept. A null task with nothing
		// pending does nothing.
		OnceInvoker inv = (OnceInvoker) pendingTasks.get(key);

		if(inv != null){
			if(task == null){
				inv.cancel();
			}else{
				inv.reschedule(delay, task);
			}
		}else if(task != null){
			// The invoker is registered before it starts so the running thread can always find and
			// remove its own key.
			pendingTasks.put(key, inv = new OnceInvoker(delay, key, sync, task));
			inv.start();
		}
	}


	public static void sleep(long delay){
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Demo: each call 500 ms apart pushes the 1000 ms deadline back. The last call comes at about
	 * 4500 ms, so "exec!!" prints once, at about 5500 ms.
	 */
	public static void main(String args[]){

		Runnable r = new ExecRunner();
		for(int i =0; i < 10; ++i){
			invokeLaterOnce(1000, "hello", r);
			sleep(500);
		}
	}

	/**
	 * ガベージコレクタ呼び出しのタイマー設定
	 * @param delay[ミリ秒]
	 * @see UtThread#invokeLaterOnce(long, Object, Runnable)
	 */
	public static void invokeLaterGC(int delay){
		// Every GC request shares the key "gc", so a burst of calls collapses into a single
		// System.gc().
		invokeLaterOnce(delay, "gc", gcTask);
	}
}
