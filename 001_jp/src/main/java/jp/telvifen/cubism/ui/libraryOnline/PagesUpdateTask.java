/*
 * Runnable that shows a prepared entry array through panel.showEntries. Any Throwable is printed
 * and not rethrown, so a failure while building entry panels stays inside run.
 */
package jp.telvifen.cubism.ui.libraryOnline;

class PagesUpdateTask implements Runnable {
	private final LibraryEntry[] pages;
	final  LibraryOnlinePanel  panel;

	PagesUpdateTask(final  LibraryOnlinePanel  panel, final LibraryEntry[] pages) {
		this.panel = panel;
		this.pages = pages;
	}

	@Override
	public void run() {
		try {
			panel.showEntries(pages);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

}
