/*
 * Wraps PartsData so a list shows its local name, and treats two wrappers as equal when the values
 * returned by getPartsData() are equal.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.model3Dp.parts.PartsData;

public class PartsDataItem
{
    PartsData data;

    public PartsData getData()
    {
        return data;
    }

    public PartsDataItem(PartsData d)
    {
        data = d;
    }

    public String toString()
    {
        return data.getLocalName();
    }

    public boolean equals(Object item)
    {
        // Null and other types never match.
        if(item == null)
            return false;
        if( ! (item instanceof PartsDataItem))
            return false;

        PartsDataItem p = (PartsDataItem)item;
        return data.getPartsData().equals(p.data.getPartsData());
    }
}
