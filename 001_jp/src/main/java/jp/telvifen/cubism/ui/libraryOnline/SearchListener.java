/*
 * Copies the search text, sort choice and selected category from the controls into the view, then
 * starts loading at index 0.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchListener implements ActionListener {

	final LibraryOnlineView view;

	SearchListener(final LibraryOnlineView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		view.keyword = view.searchField.getText();
		view.sortIndex = view.sortCombo.getSelectedIndex();

		String cn = view.categoryItems[view.filterCombo.getSelectedIndex()];
		// The default label stands for no category filter, so it maps to null.
		if(cn.equals(view.defaultCategoryLabel)) {
			view.categoryName = null;
		}
		else {
			view.categoryName = cn;
		}

		view.startLoading(0);
	}
}
