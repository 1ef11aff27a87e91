/*
 * Tool that, on press, inserts a hint into one curve of the runtime model's copy of a point-shape
 * fill. The insertion point is the position of a given curve point, shifted by an offset. The fill
 * is looked up by id, and the curve by the point's curve index.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class CurvePointMoveCommand extends Tool {

    final DrawHandler owner;
    CurvePointData pointRef;
    double[] deltas;


    public CurvePointMoveCommand(DrawHandler owner, CurvePointData point, double[] offsets) {
        super(CursorFactory.getCursor(1102));
        this.owner = owner;
        pointRef = point;
        this.deltas = offsets;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only when they target an equal point.
        return pointRef.equals(((CurvePointMoveCommand) other).pointRef);
    }


    @Override
    public void onPressed(DragController state) {
        // Set before the base press runs.
        owner.idle = true;
        super.onPressed(state);


        //
        // ターゲットポイントを求めて、位置を変更する
        //
        DDPointShapeFill fill = (DDPointShapeFill) pointRef.getFill();
        DDPointShapeFill targetFill = (DDPointShapeFill) owner.view.getRuntimeModel().getDrawDataById(fill.getId());
        PointCurve curve = targetFill.getPointShape().getCurves()[pointRef.curve.curveIndex];

        // Only the first offset is used, scaled by the curve step. For example, a point ratio of
        // 0.5, a step of 0.1 and an offset of 0.3 insert at 0.53. The view is refreshed only when
        // insertHint returns true.
        if (curve.insertHint((float) (curve.indexToRatio(pointRef.curve.pointIndex) + (deltas[0] * curve.getStep())))) {
            owner.refreshView();
        }
    }
}
