/*
 * Tree node whose user object is a PartsItem built from the part, a name and a flag, while the
 * part itself is kept for getPartsData; its label is that PartsItem's toString.
 */
package jp.telvifen.cubism.ui.partstree;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.lanlanex.model3Dp.parts.PartsData;

class PartsNode extends DefaultMutableTreeNode
{
    //======================================================
    // フィールド定義


    PartsData partsData;


    //======================================================
    // インタフェース

    public PartsNode(PartsData parts, String name, boolean haschild)
    {
        super(new PartsItem(parts, name, haschild));
        this.partsData = parts;
    }
    
    public PartsData getPartsData()
    {
        return partsData;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
