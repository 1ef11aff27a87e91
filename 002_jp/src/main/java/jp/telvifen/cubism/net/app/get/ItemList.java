package jp.telvifen.cubism.net.app.get;

import java.util.ArrayList;

/**
 * The items of one result page, read in order with nextItem().
 */
public class ItemList {

	private final ArrayList<ResultItem> items = new ArrayList<ResultItem>();
	private int next = 0;

	void add(ResultItem item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public boolean hasNext() {
		return next < items.size();
	}

	/** The next item, or null after the last. */
	public ResultItem nextItem() {
		return hasNext() ? items.get(next++) : null;
	}
}
