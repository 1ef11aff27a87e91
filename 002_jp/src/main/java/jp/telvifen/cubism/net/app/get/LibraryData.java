package jp.telvifen.cubism.net.app.get;

/**
 * One page of library results: its items and its paging.
 */
public class LibraryData {

	private final ItemList itemList;
	private final PagerInfo pagerInfo;

	public LibraryData(ItemList itemList, PagerInfo pagerInfo) {
		this.itemList = itemList;
		this.pagerInfo = pagerInfo;
	}

	public ItemList getItemList() {
		return itemList;
	}

	public PagerInfo getPagerInfo() {
		return pagerInfo;
	}
}
