/*
 * Tree node for a DrawDataCreator, labelled by its local name and, in developer mode only,
 * expanded into one NodeFactory child per interpolatable; PartsTreeRowRenderer uses getCreator to
 * set the row's show and lock toggles.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.util.DebugUtil;

class DrawDataCreatorNode extends ParentNode
{
    //======================================================
    // インタフェース

    public DrawDataCreatorNode(DrawDataCreator at)
    {
        super(at);
    }

    @Override
    public String toString()
    {
        DrawDataCreator irr = (DrawDataCreator) getUserObject();

        // 名前を表示用に編集。
        String name = irr.getLocalName();
        // A null or empty name falls back to the draw data's string form; string concatenation
        // turns a null draw data into "null".
        if (name == null || name.length() == 0)
        {
            name = irr.getDrawData() + "";
        }

        return String.format(" %-30s", name);
    }
    
    @Override
    public void populate()
    {
    	// Checked once at construction; later mode changes affect isLeaf and getAllowsChildren but
    	// not the children already added.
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
    
    public DrawDataCreator getCreator()
    {
        return (DrawDataCreator) this.getUserObject();
    }
}
