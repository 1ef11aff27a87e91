package jp.telvifen.cubism.net.app.get;

import java.util.ArrayList;

/**
 * Paging of a result: pages count from 1; the navigation shows up to NAVIGATION_PAGES pages
 * around the current one.
 */
public class PagerInfo {

	public static final int NAVIGATION_PAGES = 10;

	private final int firstPage;
	private final int lastPage;
	private final int currentPage;
	private final int totalEntries;

	public PagerInfo(int firstPage, int lastPage, int currentPage, int totalEntries) {
		this.firstPage = firstPage;
		this.lastPage = lastPage;
		this.currentPage = currentPage;
		this.totalEntries = totalEntries;
	}

	public int getFirstPage() {
		return firstPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPreviousPage() {
		return Math.max(firstPage, currentPage - 1);
	}

	public int getNextPage() {
		return Math.min(lastPage, currentPage + 1);
	}

	public int getTotalEntries() {
		return totalEntries;
	}

	/** The page numbers (Integer) that the page buttons show, in order. */
	public ArrayList getPagesInNavigation() {
		int from = Math.max(firstPage, currentPage - NAVIGATION_PAGES / 2);
		int to = Math.min(lastPage, from + NAVIGATION_PAGES - 1);
		from = Math.max(firstPage, to - NAVIGATION_PAGES + 1);
		ArrayList pages = new ArrayList();
		for (int i = from; i <= to; i++) {
			pages.add(Integer.valueOf(i));
		}
		return pages;
	}
}
