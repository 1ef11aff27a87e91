/*
 * Tree node for one draw data creator, labelled with its target.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

class DrawDataNode extends AbstractDataNode
{
	public DrawDataNode(DrawDataCreator creator)
	{
		super(creator);
	}
	
	public String toString()
	{
		DrawDataCreator creator = (DrawDataCreator) getUserObject();
		
		// The label is the target's string form after one leading space.
		return " " + creator.getTarget();
	}
	
	/**
	 * Refuses children, yet isLeaf below still returns false.
	 */
	public boolean getAllowsChildren()
	{
		return false;
	}
	
	public boolean isLeaf()
	{
		return false;
	}
	
	public void initialize()
	{
	}
}
