package jp.lanlanex.thread;

/**
 * Used by UtThread.main to show that repeated calls collapse into one run.
 */
class ExecRunner implements Runnable {

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run(){
		System.out.println("exec!!");
	}
}
