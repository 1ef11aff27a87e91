/*
 * Runs a library fetch as an AsyncTask with an indeterminate progress display. It reads the owner
 * panel's search text, tag filter and sort index, and stores the result in owner.outer.libraryData
 * for the panel to use.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import a.Translator;

import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.AsyncTask;

	/**
	 * ライブラリコンテントの読み込みを行うタスク
	 */
	class LibraryDownloadTask extends AsyncTask {

		final LibraryOnlineContentPanel owner;

		LibraryDownloadTask(LibraryOnlineContentPanel owner, int index) {
			super();

			this.owner = owner;
			this.index = index;
		}

		@Override
		public void execute(ProgressHandler r) {
			try {
				r.setStep(100, Translator.tr2("CUBI-0816"), false);

				// 進捗表示をしない
				r.setIndeterminate(true);

				// Sort index 0 and 1 pick the two fetch orders; any other value stores null.
				if(owner.sortIndex == 0) {
					owner.outer.libraryData = LibraryFetcher.fetchInDefaultOrder(owner.searchText, owner.tagFilter, index);
				} else if(owner.sortIndex == 1) {
					owner.outer. libraryData = LibraryFetcher.fetchInAlternateOrder(owner.searchText, owner.tagFilter, index);

				} else {
					owner.outer.libraryData = null;
				}

			} catch (CancelException e) {
				// A cancel is only printed; libraryData then keeps its previous value.
				e.printStackTrace();
			} finally {
				r.reset();
			}

		}

		private final int index;

	}
