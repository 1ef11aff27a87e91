/*
 * No-op Runnable; loadData passes it to UtThread.invokeAndWait right after the fetch.
 */
package jp.telvifen.cubism.ui.libraryOnline;

class EmptyTask implements Runnable {
	final LibraryOnlineView view;

	EmptyTask(final LibraryOnlineView view) {
		this.view = view;
	}

	@Override
	public void run() {
	}
}
