/*
 * Runs one keyed task after a deadline on its own thread for UtThread.invokeLaterOnce, which
 * registers it in pendingTasks and calls reschedule or cancel on it. The wait ends only when
 * removeIfDue, under the UtThread class lock, sees the deadline passed and drops the key. Because
 * invokeLaterOnce takes that same lock, a new call either extends this wait or finds the key gone
 * and starts a new invoker.
 */
package jp.lanlanex.thread;

/**
 * UtThread#invokeLaterOnce で使用するスレッドクラス
 */
class OnceInvoker extends Thread {

	Object key;
	volatile Runnable task;
	volatile long deadline;
	boolean invokeOnSwing;

    /**
     * 指定されたタスクをdelay ミリ秒後に呼び出すオブジェクトを生成
     * @param delay
     * @param key
     * @param invokeOnSwing
     * @param task
     */
    public OnceInvoker(long delay, Object key, boolean invokeOnSwing, Runnable task) {
        this.key = key;
        this.task = task;
        this.deadline = System.currentTimeMillis() + delay;
        this.invokeOnSwing = invokeOnSwing;
    }

    /**
     * 呼び出しをキャンセルします
     */
    void cancel() {
        // The thread still waits out its deadline and keeps its key, so a later call with the same
        // key revives it through reschedule.
        this.task = null;
    }

    /**
     * 指定したタスクと遅延時間
     * で呼び出しの変更をします。
     * @param delay
     * @param task
     */
    void reschedule(long delay, Runnable task) {
    	long lastDeadline = deadline;
    	this.task = task;
        deadline = System.currentTimeMillis() + delay;

        // Only an earlier deadline must wake the sleeper; a later one is caught when the loop
        // re-checks after waking.
        if(deadline < lastDeadline)
        	interrupt();
    }

    public void run(){
        // タイムアウトを繰り返し引き延ばしてみて
        // 期限がきるまでまつ。
    	long now;
    	while(deadline > (now = System.currentTimeMillis()) || !removeIfDue()){
        	try{
        		sleep(deadline - now);
        	}catch(InterruptedException e){
        	}
    	}
        // 処理し始まったら識別子を解除する
        // このあとの処理のなかで同一キーでメソッドを呼ぶと有効なタイマーがなにもない
        // という状態で新規のタイマーがはじまる
        Runnable task = this.task;

        // runnable呼び出し
        if(task != null){
	        if(invokeOnSwing){
	        	UtThread.invokeAndWait(new OnceRunTask(this));

	        }else{
	        	task.run();
	        }
        }
    }

    private boolean removeIfDue(){
        synchronized(UtThread.class){
            if(deadline > System.currentTimeMillis())
                return false;
            UtThread.pendingTasks.remove(key);
            return true;
        }
    }
}
