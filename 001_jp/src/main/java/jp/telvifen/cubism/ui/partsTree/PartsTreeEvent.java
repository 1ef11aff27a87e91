/*
 * Notification carrying the acted-on user objects and the tree path under the pointer.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.AWTEvent;

/**
 * パーツツリーの更新を伝える通知イベント。
 */
public class PartsTreeEvent extends java.awt.AWTEvent {

	/** 操作の対象となったパーツ */
	Object[] items;
	/** 現在のパス */
	javax.swing.tree.TreePath path;

	/**
	 * コンストラクタ
	 *
	 * @param source - イベント生成元
	 */
	public PartsTreeEvent(Object source, Object[] partsdatas, javax.swing.tree.TreePath path){
		// One above AWT's reserved id range, so it avoids built-in event ids.
		super(source, AWTEvent.RESERVED_ID_MAX + 1);

		this.items = partsdatas;
		this.path = path;
	}
}
