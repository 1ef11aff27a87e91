package jp.telvifen.cubism.ui.libraryOnline;

import i18n.CubismText;

import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressTask;

	/**
	 * ライブラリコンテントの読み込みを行うタスク
	 */
	class LibraryDownloadTask extends ProgressTask {

		final LibraryOnlineContentPanel owner;

		LibraryDownloadTask(LibraryOnlineContentPanel owner, int index) {
			super();

			this.owner = owner;
			this.index = index;
		}

		/**
		 * Fetches one set of library data into owner.outer.libraryData using the owner's search
		 * text, tag filter and index.
		 */
		@Override
		public void execute(ProgressReporter r) {
			try {
				r.start(100, CubismText.getText("CUBI-0816"), false);

				// 進捗表示をしない
				r.setIndeterminate(true);

				// sortIndex 0 uses the default order and 1 the alternate, and any other value
				// clears the data to null.
				if(owner.sortIndex == 0) {
					owner.outer.libraryData = LibraryFetcher.fetchInDefaultOrder(owner.searchText, owner.tagFilter, index);
				} else if(owner.sortIndex == 1) {
					owner.outer. libraryData = LibraryFetcher.fetchInAlternateOrder(owner.searchText, owner.tagFilter, index);

				} else {
					owner.outer.libraryData = null;
				}

			} catch (ProgressAbortedException e) {
				e.printStackTrace();
			} finally {
				r.markFinished();
			}

		}

		private final int index;

	}
