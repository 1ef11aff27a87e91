/*
 * Grouping row that PartsDataNode places above a part's draw-data creators; it keeps the owning
 * node and the part, and is a leaf exactly when the part's draw data count is zero.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.PartsData;

/**
 * パーツ配下の DrawDataCreator をまとめるノード。<br>
 */
class PartsDrawGroupNode extends PartsNode
{
    //======================================================
    // インタフェース

    final PartsDataNode owner;
    private final PartsData partsData3;

    PartsDrawGroupNode(PartsDataNode partsDataNode, PartsData data, String s, boolean b, PartsData partsData)
    {
        super(data, s, b);
        this.owner = partsDataNode;
        this.partsData3 = partsData;
    }

    @Override
    public boolean isLeaf()
    {
        if(this.partsData3.getDrawDataCount() == 0){
            return true;
        }
        return false;
    }
}
