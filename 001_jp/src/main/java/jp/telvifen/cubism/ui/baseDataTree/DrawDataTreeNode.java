/*
 * Leaf tree node that wraps a DrawDataCreator and never allows children. It is labelled by the
 * creator's local name, or by its draw data id when no name is set.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

class DrawDataTreeNode extends BaseDataTreeNode
{
	public DrawDataTreeNode(DrawDataCreator creator)
	{
		super(creator);
	}
	
	@Override
	public String toString()
	{
		DrawDataCreator d = (DrawDataCreator)this.getUserObject();
		
		// fall back to the draw data id when there is no local name
		String name = d.getLocalName();
		// Null and empty names both fall back, so an unnamed creator shows its draw data id
		// instead.
		if (name == null || name.length() == 0) name = d.getDrawData() + "";

		// The leading space sets draw data one column to the right of creator labels, which use
		// the same 20-wide padding without it.
		return String.format(" %-20s", name);
	}

	@Override
	public boolean isLeaf()
	{
		return true;
	}

	@Override
	public void initNode()
	{
	}

	@Override
	public boolean getAllowsChildren()
	{
		return false;
	}

	public DrawDataCreator getDrawDataCreator()
	{
		return (DrawDataCreator)this.getUserObject();
	}
}
