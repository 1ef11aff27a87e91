package jp.lanlanex.util;

/**
 * Stops the polling thread and performs a final save.
 */
class ExitSaveThread extends Thread {
	@Override
	public void run() {
		// Polling is asked to stop before the final forced save.
		if (ComponentSetup.saver != null) {
			ComponentSetup.saver.requestStop();
			ComponentSetup.flushCache(true);
		}
	}
}
