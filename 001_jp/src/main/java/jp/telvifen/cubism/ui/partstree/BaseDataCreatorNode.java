/*
 * Tree node wrapping an AbstractBaseDataCreator, labelled by the creator's local name; only in
 * developer mode does it get one NodeFactory child per interpolatable, and otherwise it reports
 * itself as a leaf that allows no children.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.util.DebugUtil;

class BaseDataCreatorNode extends ParentNode
{
    //======================================================
    // インタフェース

    public BaseDataCreatorNode(AbstractBaseDataCreator at)
    {
        super(at);
    }

    @Override
    public String toString()
    {
        AbstractBaseDataCreator irr = (AbstractBaseDataCreator) getUserObject();
        // A leading space, then the name left-justified to width 30, so "Arm" becomes " Arm"
        // followed by 27 spaces; longer names are not cut.
        return String.format(" %-30s", irr.getLocalName());
    }

    public AbstractBaseDataCreator getCreator()
    {
        return (AbstractBaseDataCreator) this.getUserObject();
    }

    @Override
    public void populate()
    {
    	// Runs from the ParentNode constructor, so the mode is read once at construction; a later
    	// mode change alters isLeaf but adds or removes no children.
    	if(DebugUtil.isDeveloperMode()){
    		IInterpolatable[] pivots = getCreator().getInterpolatables();
    		for (int i = 0; i < pivots.length; i++)
    		{
    			this.add(NodeFactory.createNode(pivots[i]));
    		}
    	}
    }

    @Override
    public boolean getAllowsChildren()
    {
        return DebugUtil.isDeveloperMode();
    }

    @Override
    public boolean isLeaf()
    {
        return ! DebugUtil.isDeveloperMode();
    }
    
}
