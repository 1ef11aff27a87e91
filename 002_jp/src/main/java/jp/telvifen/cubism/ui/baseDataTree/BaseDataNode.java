/*
 * Tree node for one base data creator, labelled with the creator's local name.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.util.HashMap;

import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;

class BaseDataNode extends AbstractDataNode
{
	/**
	 * The map given at construction; the panel passes its id-to-node map.
	 */
	HashMap baseDataMap;

	public BaseDataNode(IBaseDataCreator creator,HashMap basedataMap)
	{
		super(creator);
		this.baseDataMap = basedataMap;
	}

	public String toString()
	{
		IBaseDataCreator creator = (IBaseDataCreator) getUserObject();
		return creator.getLocalName();
	}

	public IBaseDataCreator getCreator()
	{
		return (IBaseDataCreator) getUserObject();
	}

	public boolean getAllowsChildren()
	{
		return true;
	}

	public boolean isLeaf()
	{
		// A leaf only while it has no children, unlike the base class, which never reports a leaf.
		if(getChildCount() == 0){
			return true;
		}else{
			return false;
		}
	}

	public void initialize()
	{
	}
}
