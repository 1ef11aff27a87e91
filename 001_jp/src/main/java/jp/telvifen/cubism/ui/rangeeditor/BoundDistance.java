/*
 * Pairs a bound with its scaled pixel distance so that bounds sort nearest first. In a TreeSet,
 * two bounds at equal distance compare as equal, and only the first one added is kept.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import jp.lanlanex.framework.range.Bound;

class BoundDistance implements Comparable
{
    int     distance;
    Bound   bound;
    final RangeGridPanel owner;

    public BoundDistance(RangeGridPanel parent,Bound b,int i)
    {
        owner=parent;
        bound=b;
        distance = i*100;
    }

    public int compareDistance(BoundDistance rb){
        return distance-rb.distance;
    }

    @Override
    public int compareTo(Object o){return compareDistance((BoundDistance)o);}
}
