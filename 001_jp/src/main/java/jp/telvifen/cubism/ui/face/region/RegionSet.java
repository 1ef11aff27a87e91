/*
 * Subclasses fill the protected array; until one does, getRegions returns an empty array.
 */
package jp.telvifen.cubism.ui.face.region;

/**
 * 候補検索の対象になる色領域の集まりです。
 */
public abstract class RegionSet {

    protected ColorRegion[] regions = new ColorRegion[0];

    public ColorRegion[] getRegions() {
        return regions;
    }
}
