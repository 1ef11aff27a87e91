/*
 * Owns the shared libraryData and the LibraryOnlineView built in its constructor, and turns loaded
 * data into that view's contents. After loadData stores a result, updateEntries builds a
 * LibraryEntry per item and updatePagers rebuilds both pager bars. Each sends its Swing changes
 * through UtThread.invokeAndWait. Item selections and reload requests are forwarded to the
 * LibraryListeners registered through addLibraryListener.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Color;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import a.Translator;
import jp.telvifen.cubism.net.app.get.ItemList;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.net.app.get.PagerInfo;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.lanlanex.thread.UtThread;

public class LibraryOnlinePanel {
	/**
	 * Color of clickable page labels; PageLinkMouseListener restores it when the pointer leaves a
	 * link.
	 */
	static final Color linkColor = Color.BLUE;

	LibraryOnlineView view;

	LibraryData libraryData;
	boolean showExtraButton = false;

	EventListenerList listenerList = new EventListenerList();

	public LibraryOnlinePanel(boolean showExtraButton) {
		this.showExtraButton = showExtraButton;
		this.view = new LibraryOnlineView(this);
	}
	
	public void setLibraryData(LibraryData data) {
		this.libraryData = data;
	}
	
	public void updateEntries() {
		if (libraryData == null ) {
			System.out.printf("liblaryData is null @@Live2DLibraryOnlinePanel\n");
			return;
		}
		
		ItemList il = libraryData.getItemList();
		// An item whose LibraryEntry.create throws MalformedURLException leaves a null slot, which
		// showEntries skips.
		LibraryEntry[] entries = new LibraryEntry[il.size()];

		for(int i = 0; i < il.size(); ++i) {
			ResultItem item = il.nextItem();

			try {
				entries[i] = LibraryEntry.create(this, item);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		UtThread.invokeAndWait(new PagesUpdateTask(this, entries));
	}
	
	public void updatePagers() {
		if (libraryData == null) return;
		UtThread.invokeAndWait(new RefreshPanelsTask(this));
	}
	
	public void showEntries(LibraryEntry[] entries) {
		view.pagePanel.removeAll();

		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null) {
				view.pagePanel.add(entries[i].createPanel());
			}
		}

		view.revalidate();
		// Resetting the scroll bar after revalidate makes each new page of results start at its
		// first entry.
		view.scrollPane.getVerticalScrollBar().setValue(0);
		view.repaint();
	}

	public void buildPager(final PagerInfo pager, JPanel centerPanel, JPanel leftPanel, JPanel rightPanel) {
		centerPanel.removeAll();
		leftPanel.removeAll();
		rightPanel.removeAll();

		// With a single page, where first equals last, all three panels stay empty and no pager
		// shows.
		if (pager.getFirstPage() == pager.getLastPage()) {
			return;
		}
		// The left slot links to getPreviousPage unless the current page is the first. In that
		// case a gray, non-clickable label of the same 40x12 size keeps the slot.
		if (pager.getFirstPage() != pager.getCurrentPage()) {
			leftPanel.add(view.createLinkLabel(Translator.tr2("CUBI-0806"), pager.getPreviousPage(), 40));
		}
		else {
			JLabel l = new JLabel(Translator.tr2("CUBI-0806"));
			l.setForeground(Color.LIGHT_GRAY);
			l.setPreferredSize(new Dimension(40, 12));
			leftPanel.add(l, 0);
		}

		final ArrayList list = pager.getPagesInNavigation();

		for (int i = 0; i < list.size(); i ++) {
			// The current page is drawn as a bold plain label and every other number as a link.
			// For example, with navigation pages 3, 4, 5 and current page 4, only 3 and 5 are
			// clickable.
			if (( (Integer) list.get(i)).intValue() == pager.getCurrentPage()) {
				centerPanel.add(view.createPageLabel(Integer.toString( ( (Integer) list.get(i)).intValue()), 20));
			}
			else {
				centerPanel.add(view.createLinkLabel(Integer.toString( ( (Integer) list.get(i)).intValue()), ( (Integer) list.get(i)).intValue(), 20));
			}
		}
		// The right slot mirrors the left, linking to getNextPage unless the current page is the
		// last.
		if (pager.getLastPage() != pager.getCurrentPage()) {
			rightPanel.add(view.createLinkLabel(Translator.tr2("CUBI-0807"), pager.getNextPage(), 40));
		}
		else {
			JLabel l = new JLabel(Translator.tr2("CUBI-0807"));
			l.setForeground(Color.LIGHT_GRAY);
			l.setPreferredSize(new Dimension(40, 12));
			rightPanel.add(l, 0);
		}
	}

	void selectItem(ResultItem item) {
		fireItemSelected(item);
	}
	
	
	/*/////////////////////////////////////
	 * EventHandlers
	 */

	public void addLibraryListener(LibraryListener listener) {
		listenerList.add(LibraryListener.class, listener);
	}

	/**
	 * Notifies the registered LibraryListeners that an item was selected.
	 *
	 * @param item selected library item
	 */
	protected void fireItemSelected(ResultItem item) {

		final Object[] listenerArray = listenerList.getListenerList();

		LibraryInfoEvent event = new LibraryInfoEvent(this, item);

		// getListenerList returns class/listener pairs, so stepping back by two from the end
		// visits the latest-registered listener first. The single event object is shared by all
		// listeners.
		for (int i = listenerArray.length - 2; i >= 0; i = i - 2) {
			if (listenerArray[i] != LibraryListener.class)
				continue;

			( (LibraryListener) listenerArray[i + 1]).onLibraryEvent(event);

		}
	}
	
	/**
	 * Notifies the registered LibraryListeners of a reload request.
	 */
	protected void fireReload() {
		final Object[] listenerArray = listenerList.getListenerList();


		// Same pair walk as fireItemSelected, but calls onRefresh with no event.
		for (int i = listenerArray.length - 2; i >= 0; i = i - 2) {
			if (listenerArray[i] != LibraryListener.class)
				continue;

			( (LibraryListener) listenerArray[i + 1]).onRefresh();

		}
	}
}
