/*
 * Coordinates the online library view: it owns the LibraryOnlineContentPanel, holds the current
 * LibraryData, and turns that data into item panels and pager links on the event thread. After a
 * download the content panel's loader calls loadLibrary and then refreshPanels, and both return
 * early while libraryData is null. Item selection and admin-triggered updates go out to registered
 * LibraryListeners.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import a.Translator;

import java.awt.Color;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import jp.telvifen.cubism.net.app.get.ItemList;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.telvifen.cubism.net.app.get.PagerInfo;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.lanlanex.thread.UtThread;

public class LibraryOnlinePanel {
	
	static final Color highlightColor = Color.BLUE;
	EventListenerList listenerList;
	
	// 管理者モード
	boolean adminMode = false;
	LibraryOnlineContentPanel contentPanel;
	
	// Library データ
	LibraryData libraryData;
	
	/**
	 * adminMode is assigned before the content panel is built because the content panel's
	 * constructor reads it to decide whether to add the admin button.
	 */
	public LibraryOnlinePanel(final boolean admin) {
		this.adminMode = admin;
		listenerList = new EventListenerList();
		contentPanel = new LibraryOnlineContentPanel(this);
	}
	
	public void setLibraryData(LibraryData data) {
		libraryData = data;		
	}
	
	// 検索結果のアイテムを生成し、EDT 上で表示する
	public void loadLibrary() {
		if (libraryData == null) {
			System.out.printf("liblaryData is null @@Live2DLibraryOnlinePanel\n");
			return;
		}
		
		final LibraryItem[] items;
		
		ItemList libitems = libraryData.getItemList();
		// The array is sized from the list up front; entries whose LibraryItem.create throws
		// MalformedURLException stay null, and showItems skips them.
		items = new LibraryItem[libitems.size()];
		
		for (int i = 0; i < libitems.size(); i++) {
			// Items come from the list's own nextItem cursor, one call per index, not from a
			// lookup by i.
			ResultItem res = libitems.nextItem();
			try {
				items[i] = LibraryItem.create(this, res);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		// The loading thread waits here until the panels are shown; errors are printed inside the
		// event-thread task so they do not escape invokeAndWait.
		UtThread.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					showItems(items);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
	
	public void refreshPanels() {
		if (libraryData == null) {
			return;
		}

		UtThread.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					// Both pager rows get the same pager info, so the upper and lower navigation
					// always match.
					fillPageButtons(libraryData.getPagerInfo(),
							contentPanel.itemGridPanel, contentPanel.leftSlot,
							contentPanel.rightSlot);
					fillPageButtons(libraryData.getPagerInfo(),
							contentPanel.pageGridPanel,
							contentPanel.pageLeftSlot,
							contentPanel.pageRightSlot);
					contentPanel.revalidate();
					contentPanel.repaint();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This edits live components and is called by loadLibrary from inside invokeAndWait on the
	 * event thread.
	 */
	public void showItems(LibraryItem[] items) {
		contentPanel.itemPanel.removeAll();
		
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				contentPanel.itemPanel.add(items[i].createPanel());
			}
		}
		
		contentPanel.revalidate();
		// The scroll position is reset to the top so a newly loaded page starts at its first item.
		contentPanel.scrollPane.getVerticalScrollBar().setValue(0);
		contentPanel.repaint();
	}
	
	public void fillPageButtons(PagerInfo pager, JPanel panel,
			JPanel leftSlot, JPanel rightSlot) {
		panel.removeAll();
		leftSlot.removeAll();
		rightSlot.removeAll();
		
		// With a single page, where first equals last, all three containers stay empty and no
		// pager shows.
		if (pager.getFirstPage() == pager.getLastPage()) {
			return;
		}
		
		// On the first page, previous becomes a grey non-clickable label of the same 40x12 size,
		// so the slot keeps its width.
		if (pager.getFirstPage() != pager.getCurrentPage()) {
			JLabel link = contentPanel.createPageLink(Translator.tr2("CUBI-0806"),
					pager.getPreviousPage(), 40);
			leftSlot.add(link);
		} else {
			JLabel label = new JLabel(Translator.tr2("CUBI-0806"));
			label.setForeground(Color.LIGHT_GRAY);
			label.setPreferredSize(new Dimension(40, 12));
			leftSlot.add(label, 0);
		}
		
		ArrayList pages = pager.getPagesInNavigation();
		
		for (int i = 0; i < pages.size(); i++) {
			// Each navigation page number is unboxed; the current one becomes a bold plain label
			// and the others 20-wide links, e.g. pages [1, 2, 3] with current 2 give link 1, bold
			// 2, link 3.
			if ((Integer)pages.get(i) == pager.getCurrentPage()) {
				panel.add(contentPanel.createPageLabel(
						Integer.toString((Integer)pages.get(i)), 20));
			} else {
				panel.add(contentPanel.createPageLink(
						Integer.toString((Integer)pages.get(i)),
						(Integer)pages.get(i), 20));
			}
		}
		
		if (pager.getLastPage() != pager.getCurrentPage()) {
			JLabel link = contentPanel.createPageLink(Translator.tr2("CUBI-0807"),
					pager.getNextPage(), 40);
			rightSlot.add(link);
		} else {
			JLabel label = new JLabel(Translator.tr2("CUBI-0807"));
			label.setForeground(Color.LIGHT_GRAY);
			label.setPreferredSize(new Dimension(40, 12));
			rightSlot.add(label, 0);
		}
	}
	
	void onItemSelected(ResultItem item) {
		fireItemSelected(item);
	}
	
	public void addLibraryListener(LibraryListener l) {
		listenerList.add(LibraryListener.class, l);
	}
	
	/**
	 * One LibraryEvent is built and the same instance is handed to every registered
	 * LibraryListener.
	 */
	protected void fireItemSelected(ResultItem item) {
		// ListenerListを取得
		Object[] listeners = listenerList.getListenerList();
		
		// LibraryEventクラス
		LibraryEvent event = new LibraryEvent(this, item);
		
		// ListenerListの後ろから前の順に処理
		for (int i = listeners.length -2; i >= 0; i -= 2) {
			// The listener array holds (class, listener) pairs, so i points at the class and i+1
			// at its listener; only LibraryListener entries are called.
			if (listeners[i] == LibraryListener.class) {
				((LibraryListener)listeners[i+1]).onLibraryEvent(event);
			}
		}
	}
	
	/**
	 * This uses the same pair walk as fireItemSelected but calls onLibraryChanged with no event;
	 * the admin button in the content panel triggers it.
	 */
	protected void fireLibraryUpdate() {
		// ListenerListを取得
		Object[] listeners = listenerList.getListenerList();
		
		// ListenerListの後ろから前の順に処理
		for (int i = listeners.length -2; i >= 0; i -= 2) {
			if (listeners[i] == LibraryListener.class) {
				((LibraryListener)listeners[i+1]).onLibraryChanged();
			}
		}
	}
}
