/*
 * Builds a tree of parts entries, each shown as its name indented by one space per depth level.
 * Depth is not derived from the parent links, so callers set it with setDepth. Linking a parent
 * through setParent also appends this node to the parent's children, and two nodes count as equal
 * when their base data are equal.
 */
package jp.telvifen.cubism.ui.controls;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa.BaseData;

public class PartsTreeNode
{
    String name;
    BaseData baseData;
    BaseData linkedData;
    int depth;
    PartsTreeNode parent;
    ArrayList children = new ArrayList();

    /**
     * Shared by every node, and grown only when a deeper depth is requested.
     */
    static String[] indentCache = null;


    public PartsTreeNode(BaseData baseData, String name, BaseData linkedData)
    {
        this.name = name;
        this.baseData = baseData;
        this.linkedData = linkedData;
    }

    public String toString()
    {
        String indent = getIndent(depth);
        return indent + name;
    }

    // cached indents: entry i holds i spaces
    private String getIndent(int depth)
    {
        if(indentCache == null || indentCache.length <= depth) {
            // Rebuilds to max(20, depth*2) entries so that index depth exists: depth 25 gives 50
            // entries, holding 0 to 49 spaces.
            indentCache = new String[Math.max(20, depth*2)];
            String s = "";
            for(int i=0; i<indentCache.length; i++) {
                indentCache[i] = s;
                s += " ";
            }
        }
        return indentCache[depth];
    }

    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if( ! (o instanceof PartsTreeNode)) {
            return false;
        }
        PartsTreeNode n = (PartsTreeNode)o;
        return baseData.equals(n.baseData);
    }

    public BaseData getBaseData()
    {
        return baseData;
    }

    public PartsTreeNode getParent()
    {
        return parent;
    }

    public void setParent(PartsTreeNode parent)
    {
        // Calling this twice with the same parent appends this node to its children twice.
        this.parent = parent;
        if(parent != null) {
            parent.addChild(this);
        }
    }

    public void addChild(PartsTreeNode node)
    {
        children.add(node);
    }

    public BaseData getLinkedData()
    {
        return linkedData;
    }

    public static PartsTreeNode createRoot()
    {
        return new PartsTreeNode(BaseData.BASE_DATA, IDa.TITLE_LABEL, null);
    }


    public ArrayList getChildren()
    {
        return children;
    }

    public void setDepth(int depth)
    {
        this.depth = depth;
    }
}
