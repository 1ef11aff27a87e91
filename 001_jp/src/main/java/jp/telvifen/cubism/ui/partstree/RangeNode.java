/*
 * Tree node for a Range, labelled from two translated fragments around its start and end, each
 * formatted by PathTemplate.formatNumber with 4, followed by "] : " and the target parameter's
 * text. Unlike the creator nodes, it builds one NodeFactory child per pivot regardless of
 * developer mode.
 */
package jp.telvifen.cubism.ui.partstree;

import a.Translator;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.util.PathTemplate;

class RangeNode extends ParentNode
{
    //======================================================
    // インタフェース

    public RangeNode(Range apr)
    {
        super(apr);
    }

    @Override
    public String toString()
    {
        Range apr = (Range) this.getUserObject();

        return Translator.tr2("CUBI-0779") +
                PathTemplate.formatNumber(apr.getStart(),4) +
                Translator.tr2("CUBI-0780") +
                PathTemplate.formatNumber(apr.getEnd(),4) +
                "] : " + apr.getTargetParam().toString();
    }

    public Range getRange()
    {
        return (Range) this.getUserObject();
    }

    @Override
    public void populate()
    {
        IInterpolatable[] pivots = getRange().getPivots();

        for (int i = 0; i < pivots.length; i++)
        {
            this.add(NodeFactory.createNode(pivots[i]));
        }
    }

}
