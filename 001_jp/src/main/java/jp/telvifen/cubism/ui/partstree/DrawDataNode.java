/*
 * Leaf tree node wrapping an IDrawData; it always displays the fixed text "IDrawData" rather than
 * anything from the wrapped object.
 */
package jp.telvifen.cubism.ui.partstree;

import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

/**
 * IDrawData を表すノード。<br>
 */
class DrawDataNode extends LeafNode
{
    public DrawDataNode(IDrawData dd)
    {
        super(dd);
    }

    @Override
    public String toString()
    {
        IDrawData irr = (IDrawData) this.getUserObject();
        return "IDrawData";
    }
}
