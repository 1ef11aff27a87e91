/*
 * Calls refreshSafely on the owning parts tree panel each time a node expands; collapsing a node
 * triggers nothing.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class PartsTreeExpansionHandler implements TreeExpansionListener {

	/** ハンドラの属するツリーパネル */
	final PartsTreePanel owner;

	/**
	 * コンストラクタ
	 * @param owner ハンドラの属するツリーパネル
	 */
	PartsTreeExpansionHandler(PartsTreePanel owner){
		this.owner = owner;
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event){
		owner.refreshSafely();
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent e){
	}
}
