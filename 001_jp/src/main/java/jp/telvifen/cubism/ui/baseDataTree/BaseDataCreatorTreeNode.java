/*
 * Tree node that wraps an IBaseDataCreator and is labelled by the creator's local name. It always
 * allows children, but reports itself a leaf while it has none. The drop handler accepts it as a
 * target parent.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.util.HashMap;

import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;

class BaseDataCreatorTreeNode extends BaseDataTreeNode
{
	@SuppressWarnings("unchecked")
	HashMap creatorMap;
	
	public BaseDataCreatorTreeNode(IBaseDataCreator creator, @SuppressWarnings("unchecked") HashMap creatorMap)
	{
		super(creator);
		this.creatorMap = creatorMap;
	}
	
	@Override
	public String toString()
	{
		IBaseDataCreator c = (IBaseDataCreator)this.getUserObject();
		String str = c.getLocalName();
		// Left-justified and padded to at least 20 characters; a null name prints as "null".
		return String.format("%-20s", str);
	}

	public IBaseDataCreator getBaseDataCreator()
	{
		return (IBaseDataCreator)this.getUserObject();
	}

	@Override
	public boolean isLeaf()
	{
		// Leaf status follows the actual child count, so an empty creator still takes drops
		// because getAllowsChildren stays true.
		if (this.getChildCount() == 0) return true;
		return false;
	}

	@Override
	public void initNode()
	{
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}
}
