/*
 * Plain holder pairing a curve point with its shape and a float offset.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

class PointEditRecord {
    DDPointShapeFill shape;
    CurvePointData data;
    float offset;
}
