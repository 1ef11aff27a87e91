/*
 * Queued after each log call to redraw the viewer's table.
 */
package jp.lanlanex.util.log;

class LogRefresher implements Runnable {

	public LogRefresher() {
		super();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		LogBuffer.viewer.refresh();
	}

}
