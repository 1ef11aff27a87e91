/*
 * Polls for the message file every 30 seconds while running; an interrupt only cuts the current
 * sleep short.
 */
package jp.lanlanex.app;

/**
 * appmsgファイルを定期的に調査し、もしあればコマンドを処理するスレッド。
 * 
 */
class MessageThread extends Thread {
	final AppExecutionManager manager;
	MessageThread(AppExecutionManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public void run() {
		while(manager.running) {
			manager.pollMessages();
			try {
				sleep(30000);
			}
			catch (InterruptedException e) {
			}
		}
	}
}
