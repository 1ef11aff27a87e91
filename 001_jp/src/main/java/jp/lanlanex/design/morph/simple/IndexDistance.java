/*
 * Pairs an index with a distance for sorting by ascending distance; compareTo looks only at
 * distance, so equal distances compare as 0 whatever their index.
 */
package jp.lanlanex.design.morph.simple;

class IndexDistance
    implements Comparable
{
    int index;
    double distance;

    final BasicMorph owner;

    public IndexDistance(BasicMorph owner, double distance, int index)
    {
        this.owner = owner;
        this.distance = distance;
        this.index = index;
    }

    @Override
    public int compareTo(Object iOther)
    {
        IndexDistance other = (IndexDistance)iOther;
        if (distance < other.distance)
            return -1;
        else if (distance > other.distance)
            return 1;
        return 0;
    }
}
