/*
 * Orders draw data ascending by draw order by subtracting the second entry's draw order from the
 * first's, after casting both raw Comparator arguments to IDrawData.
 */
package jp.lanlanex.model3Dp;

import java.util.Comparator;

import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class DrawOrderComparator implements Comparator{
    final ModelDrawContext mc;
    DrawOrderComparator(ModelDrawContext mc) { this.mc=mc; }
    
    public int compareDrawOrder(IDrawData dd1,IDrawData dd2) {
        int ret =
             dd1.getDrawOrder() -
             dd2.getDrawOrder();
        return ret;
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareDrawOrder( (IDrawData)o1 , (IDrawData)o2);
    }
}
