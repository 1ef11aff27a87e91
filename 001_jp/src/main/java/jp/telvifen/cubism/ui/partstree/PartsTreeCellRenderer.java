package jp.telvifen.cubism.ui.partstree;

import java.awt.Component;

import javax.swing.JTree;

/**
 * Adds nothing to PartsTreeRowRenderer; the override only forwards every argument.
 */
public class PartsTreeCellRenderer
extends
		PartsTreeRowRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean isLeaf, int row, boolean focus)
	{
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, focus);
	}
	
}
