/*
 * Fetches one page of library data for the view's keyword, categoryName and sortIndex, and stores
 * it in view.owner.libraryData. loadData reads that field after Progress.run returns.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import a.Translator;
import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

class LibraryLoadTask extends AsyncTask {
	private final int index;
	final LibraryOnlineView view;

	LibraryLoadTask(final LibraryOnlineView view, int index) {
		this.view = view;
		this.index = index;
	}

	@Override
	public void execute(ProgressHandler h) {
		try {
			h.setStep(100, Translator.tr2("CUBI-0816"), false);
			h.setIndeterminate(true);

			// Indexes 0 and 1 match the two sortOptions entries. Any other value, such as -1 from
			// a combo with no selection, stores null, and loadData then shows a fixed status and
			// stops.
			if (view.sortIndex == 0) {
				view.owner.libraryData = LibraryFetcher.fetchInDefaultOrder(view.keyword, view.categoryName, index);
			}
			else if(view.sortIndex == 1) {
				view.owner.libraryData = LibraryFetcher.fetchInAlternateOrder(view.keyword, view.categoryName, index);
			}
			else {
				view.owner.libraryData = null;
			}
		} catch (CancelException e) {
			e.printStackTrace();
		} finally {
			h.reset();
		}
	}
}
