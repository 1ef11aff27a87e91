/*
 * Runnable that sets the view's status label to a fixed text; loadData passes it to
 * UtThread.invokeAndWait.
 */
package jp.telvifen.cubism.ui.libraryOnline;

class StatusTextUpdater implements Runnable {
	private final String status;
	final LibraryOnlineView view;

	StatusTextUpdater(final LibraryOnlineView view, String status) {
		this.view = view;
		this.status = status;
	}

	@Override
	public void run() {
		view.statusLabel.setText(status);
	}
}
