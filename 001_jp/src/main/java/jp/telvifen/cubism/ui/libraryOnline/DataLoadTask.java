/*
 * Runnable that calls view.loadData with its fixed index; startLoading runs each one on a new
 * thread.
 */
package jp.telvifen.cubism.ui.libraryOnline;

class DataLoadTask implements Runnable {

	private final int index;
	final LibraryOnlineView view;

	DataLoadTask(final LibraryOnlineView view, int index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void run() {
		view.loadData(index);
	}

}
