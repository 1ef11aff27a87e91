/*
 * Registered as a JVM shutdown hook, it calls stop on the manager.
 */
package jp.lanlanex.app;

class ShutdownHookThread extends Thread {
	final AppExecutionManager manager;
	ShutdownHookThread(AppExecutionManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.stop();
	}
}
