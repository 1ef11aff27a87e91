/*
 * Tree look-and-feel delegate that paints an expand control on each non-leaf row and none on
 * leaves, whatever the path, row or expansion state.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

class PartsTreeUI extends BasicTreeUI
{
	final PartsTreePanel panel;

	PartsTreeUI(PartsTreePanel panel)
	{
		this.panel = panel;
	}

	@Override
	protected boolean shouldPaintExpandControl(
			TreePath path,
			int row,
			boolean isExpanded,
			boolean hasBeenExpanded,
			boolean isLeaf
			)
	{
		return !isLeaf;
	}
}
