/*
 * Grouping row that PartsDataNode places above a part's base-data creators; it keeps the owning
 * node and the part, and counts as a leaf exactly when that part has no base-data creators.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.PartsData;

/**
 * パーツ配下の BaseDataCreator をまとめるノード。<br>
 */
class PartsCreatorGroupNode extends PartsNode
{
    //======================================================
    // インタフェース

    final PartsDataNode owner;
    private final PartsData partsData2;

    PartsCreatorGroupNode(PartsDataNode partsDataNode, PartsData data, String s, boolean b, PartsData partsData)
    {
        super(data, s, b);
        this.owner = partsDataNode;
        this.partsData2 = partsData;
    }

    @Override
    public boolean isLeaf()
    {
        if(this.partsData2.getBaseDataCreators().length == 0){
            return true;
        }
        return false;
    }

}
