/*
 * Maps a model object to its tree node class by testing instanceof in a fixed order, so the first
 * matching type wins and reordering the tests changes which node class appears. ParentNode
 * subclasses populate their children in their constructors by calling back into this factory, so
 * one call builds the whole subtree below the object at once.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.AbstractBaseDataCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.AbstractBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

public class NodeFactory
{
    //======================================================
    // オブジェクトの種類に応じたノードを作る

    public static DefaultMutableTreeNode createNode(Object obj)
    {
        if (obj instanceof Range)
        {
            return new RangeNode((Range) obj);
        }
        else if (obj instanceof IDrawData)
        {
            return new DrawDataNode((IDrawData) obj);
        }
        else if (obj instanceof DrawDataCreator)
        {
            return new DrawDataCreatorNode((DrawDataCreator) obj);
        }
        else if (obj instanceof AbstractBaseDataCreator)
        {
            return new BaseDataCreatorNode((AbstractBaseDataCreator) obj);
        }
        else if (obj instanceof AbstractBaseCreatorEnt)
        {
            return new CreatorEntNode((AbstractBaseCreatorEnt) obj);
        }
        else if (obj instanceof PartsData)
        {
            return new PartsDataNode((PartsData) obj);
        }
        else
        {
            // Any other type, including null, which matches no instanceof test, ends here; the
            // message then reads "Not supported node : null".
            throw new RuntimeException("Not supported node : " + obj);
        }
    }
}
