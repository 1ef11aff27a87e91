/*
 * Leaf tree node for an AbstractBaseCreatorEnt; every instance shows the same translated label
 * from Translator.tr2 with key "CUBI-0782", whatever object it wraps.
 */
package jp.telvifen.cubism.ui.partstree;

import a.Translator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.AbstractBaseCreatorEnt;

class CreatorEntNode extends LeafNode
{
    //======================================================
    // インタフェース

    public CreatorEntNode(AbstractBaseCreatorEnt at)
    {
        super(at);
    }

    @Override
    public String toString()
    {
        AbstractBaseCreatorEnt irr = (AbstractBaseCreatorEnt) getUserObject();
        return Translator.tr2("CUBI-0782");
    }
}
