/*
 * Delivers parsed arguments to the manager's listener on the event thread and prints any error
 * instead of letting it propagate.
 */
package jp.lanlanex.app;

class ArgsDispatchTask implements Runnable {
	final AppExecutionManager manager;
	private final String[] args;
	ArgsDispatchTask(AppExecutionManager manager, String[] args) {
		super();
		this.manager = manager;
		this.args = args;
	}
	
	@Override
	public void run() {
		try {
			if (manager.listener != null)
				manager.listener.onArgs(args);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
}
