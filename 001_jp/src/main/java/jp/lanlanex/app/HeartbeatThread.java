/*
 * Touches the flag file, then sleeps 100 seconds, and repeats while running; stop interrupts the
 * sleep so the loop ends promptly.
 */
package jp.lanlanex.app;

/**
 * appflagファイルの更新日時を定期的に更新するスレッドです。
 * 
 */
class HeartbeatThread extends Thread {
	
	final AppExecutionManager manager;
	
	HeartbeatThread(AppExecutionManager manager) {
		super();
		this.manager = manager;		
	}
	     
	@Override
	public void run() {
		while(manager.running) {
			manager.touchFlag();
			try {
				sleep(100000);
			}
			catch (InterruptedException e) {
			}
		}
	}
}
