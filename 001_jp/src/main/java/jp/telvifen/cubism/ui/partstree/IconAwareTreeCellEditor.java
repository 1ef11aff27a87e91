/*
 * Narrows DefaultTreeCellEditor so that editing starts at once only when the mouse lands on the
 * icon area of a parts, draw-data or base-data node. determineOffset sets only the editing icon
 * and leaves the offset unchanged; isIconClick then tests the point against a 40-pixel strip at
 * the start of the row. PartsTreeMouseListener calls the same test.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * DefaultTreeCellEditor のサブクラス。
 * isIconClick( e ) でアイコン部分をクリックしたかどうか判断できる
 */
public class IconAwareTreeCellEditor extends DefaultTreeCellEditor
{
	public IconAwareTreeCellEditor( JTree tree,
			PartsTreeRowRenderer renderer, PartsTreeCellEditor editor )
	{
		super( tree, renderer, editor );
	}
	
	/**
	 * 編集アイコンのみ設定し、offset は変更しない
	 */
	@Override
	protected void determineOffset( JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row )
	{
		// The icon follows the node kind: the leaf icon for leaves, the open icon for expanded
		// nodes and the closed icon otherwise. Without a renderer the icon is null.
		if ( renderer != null )
		{
			if ( leaf )
				editingIcon = renderer.getLeafIcon();
			else if ( expanded )
				editingIcon = renderer.getOpenIcon();
			else
				editingIcon = renderer.getClosedIcon();
		}
		else
		{
			editingIcon = null;
		}
	}

	@Override
	protected boolean canEditImmediately( EventObject event )
	{
		boolean retValue = false;

		// Keyboard and other non-mouse events never start editing at once.
		if ( event instanceof MouseEvent )
			retValue = isIconClick( (MouseEvent) event );

		return retValue;
	}
	
	public boolean isIconClick( MouseEvent event )
	{
		final TreePath path = tree.getPathForLocation( event.getX() , event.getY() );
		// A click below the last row or on empty space returns false.
		if( path == null )
			return false;
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

		boolean retValue = false;
		if ( node instanceof PartsDataNode
				|| node instanceof DrawDataCreatorNode
				|| node instanceof BaseDataCreatorNode )
		{
			// lastRow is the row DefaultTreeCellEditor last recorded, not the row found under the
			// pointer above.
			Rectangle r = tree.getRowBounds( lastRow );
			if( r == null )
				return false;
			r.translate( offset, 0 );
			// Example: with row bounds at x=20 and offset 0, the strip covers x from 20 to 59,
			// since Rectangle.contains excludes the right edge.
			r.width = 40;
			retValue = r.contains( event.getPoint() );
		}
		return retValue;
	}
}
