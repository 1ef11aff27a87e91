/*
 * Rebuilds the panel whenever a tree node expands; collapsing does nothing.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * 親子関係のビューで、ツリーオブジェクトの展開・折りたたみが起きた時の処理
 */
class PartsTreeExpansionListener implements TreeExpansionListener {
	final PartsTreePanel panel;

	PartsTreeExpansionListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void treeExpanded(TreeExpansionEvent event) {
		panel.refresh();
	}

	@Override
	public void treeCollapsed(TreeExpansionEvent event) {
	}
}
