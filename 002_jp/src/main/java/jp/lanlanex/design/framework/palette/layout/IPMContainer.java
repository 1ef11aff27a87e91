/*
 * Abstract layer between IPMComponent and container nodes such as PMRootContainer. It adds no
 * state, passes both constructors through to the superclass, and declares findBox abstract again.
 */
package jp.lanlanex.design.framework.palette.layout;

import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;

public abstract class IPMContainer
	extends IPMComponent {

	public IPMContainer() {
		super();
	}

	public IPMContainer(PaletteManager pm) {
		super(pm);
	}

	/**
	 * 指定のパレットを格納するパレットボックスを検索し返す.
	 * @param item パレットの種類
	 * @return パレットボックス. 見つからなければ null.
	 */
	@Override
	public abstract PMPaletteBox findBox(PaletteItem item);
}
