package jp.lanlanex.model3Dp.parts.range;

/**
 * Bounds of the ranges added for one ID.
 */
class RangeBounds {
    /**
     * Starting at the infinities lets the first added range replace both bounds.
     */
    double min = Double.POSITIVE_INFINITY;

    double max = Double.NEGATIVE_INFINITY;

    boolean minFlag = false;

    boolean maxFlag = false;
}
