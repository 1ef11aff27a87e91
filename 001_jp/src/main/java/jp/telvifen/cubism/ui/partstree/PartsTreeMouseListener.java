/*
 * Routes mouse events on the parts tree. A popup trigger on press, click or release opens the
 * context menu for the path under the pointer. A press on a node's icon sends an empty selection
 * and refreshes the panels, while any other press sends the user objects of all selected paths. A
 * click also highlights the node under the pointer.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.util.TreeUtil;

class PartsTreeMouseListener extends MouseAdapter {
	final PartsTreePanel panel;
	private final IconAwareTreeCellEditor cellEditor;

	PartsTreeMouseListener( PartsTreePanel panel, IconAwareTreeCellEditor cellEditor )
	{
		this.panel = panel;
		this.cellEditor = cellEditor;
	}

	/**
	 * クリックされたときに呼び出される（押してから離した場合）
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		TreePath path;
		path = panel.tree.getPathForLocation( e.getX(), e.getY() );

		// Each of the three handlers checks for a popup trigger because, in Swing, the platform
		// decides whether press or release is the trigger.
		if( e.isPopupTrigger() ) {
			panel.showPopupMenu( e, path );
		} else {
			int count = e.getClickCount();
		}
		// Highlighting also runs after a popup click, as long as the click landed on a row.
		if( path != null ) {
			DefaultMutableTreeNode node;
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
			panel.highlightNode( e.getComponent(), node );
		}

	}

	/**
	 * 押されたときに呼び出される（編集可能にするかの部分）
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		TreePath path;
		path = panel.tree.getPathForLocation( e.getX(), e.getY() );

		if( e.isPopupTrigger() ) {
			panel.showPopupMenu( e, path );
		}else if( cellEditor.isIconClick( e ) ) {

			// 空の選択で通知する
			panel.fireSelectionEvent( new Object[ 0 ], path );
			CubismUpdater.refreshPanels();
			CubismUpdater.repaintPanels();

		}else {
			// getSelectionPaths returns null when nothing is selected, which leaves this list
			// empty.
			ArrayList list = new ArrayList();
			TreePath[] paths = panel.tree.getSelectionPaths();
			if( paths != null ) {
				for( int i = 0; i < paths.length; i++ ) {
					list.add( TreeUtil.getUserObject( paths[ i ] ) );
				}
			}
			// カレントパスを設定
			panel.fireSelectionEvent( list.toArray(), path );
		}
	}

	/**
	 * 離したときに呼び出される
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if( e.isPopupTrigger() ) {
			TreePath path = panel.tree.getPathForLocation( e.getX(), e.getY() );
			panel.showPopupMenu( e, path );
		}
	}

}
