/*
 * Records the best hit found so far: target point data, index, distance and weight. The
 * constructor starts with index -1, no target, weight 0 and distance at Double.MAX_VALUE, so any
 * real distance compares smaller.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;

class HitResult
{

    public HitResult(DrawHandler handler)
    {
        view = handler;
        index = -1;
        distance = 1.7976931348623157E+308D;
        target = null;
        weight = 0.0F;
    }

    void setHitWithWeight(double hitDistance, AbstractPointData hitTarget, int hitIndex, float hitWeight)
    {
        index = hitIndex;
        distance = hitDistance;
        target = hitTarget;
        weight = hitWeight;
    }

    /**
     * Leaves weight as it was, so a value from an earlier setHitWithWeight is kept.
     */
    void setHit(double hitDistance, AbstractPointData hitTarget, int hitIndex)
    {
        index = hitIndex;
        distance = hitDistance;
        target = hitTarget;
    }

    final DrawHandler view;

    int index;

    double distance;

    AbstractPointData target;

    float weight;
}
