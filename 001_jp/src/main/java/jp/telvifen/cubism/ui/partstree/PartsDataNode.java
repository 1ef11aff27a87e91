/*
 * Tree node for one PartsData that, at construction, adds up to two group rows: one for the part's
 * base-data creators and one for its draw-data creators, each filled with NodeFactory nodes. A
 * group is added only when its list is non-empty, so a part with neither list gets no children.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.tree.DefaultMutableTreeNode;

import a.Translator;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

/**
 * PartsData を表すノード。<br>
 */
class PartsDataNode extends ParentNode
{
    //======================================================
    // インタフェース
    public PartsDataNode(PartsData at)
    {
        super(at);
    }
    
    @Override
    public String toString()
    {
        PartsData parts = (PartsData) getUserObject();

        // Two spaces, then "* " for sketch parts, then the name padded to 30; for a sketch part
        // named "Face" this gives "  * Face" followed by 26 spaces.
        return String.format("  %s%-30s", (parts.isSketch() ? "* " : ""), parts.getLocalName());
    }

    public PartsData getData()
    {
        return (PartsData) this.getUserObject();
    }

    // パーツ配下のCreatorを表示する。
    @Override
    public void populate()
    {
        PartsData parts = getData();

        if (parts.getBaseDataCreators().length > 0)
        {
            // The boolean passed to the group node is true here and false for the draw group
            // below; PartsNode forwards it into the PartsItem it wraps.
            DefaultMutableTreeNode creatorsNode = new PartsCreatorGroupNode(this, parts, "< " + Translator.tr2("CUBI-0782") + " >", true, parts);
            creatorsNode.setAllowsChildren(true);
            this.add(creatorsNode);

            // creatorを表示
            IBaseDataCreator[] creators = parts.copyBaseDataCreators();
            // Children come from copyBaseDataCreators; each becomes whatever node class
            // NodeFactory picks for it.
            for (int i = 0; i < creators.length; i++)
            {
                creatorsNode.add(NodeFactory.createNode(creators[i]));
            }
        }

        // ArtMesh もいれる。
        if (parts.getDrawDataCount() > 0)
        {
            DefaultMutableTreeNode deformersGroupNode = new PartsDrawGroupNode(this, parts, "< " + Translator.tr2("CUBI-1811") +" >", false, parts);
            deformersGroupNode.setAllowsChildren(true);
            this.add(deformersGroupNode);

            // creatorを表示
            DrawDataCreator[] creators = parts.copyDrawDataCreators();
            for (int i = 0; i < creators.length; i++)
            {
                deformersGroupNode.add(NodeFactory.createNode(creators[i]));
            }
        }
    }
}
