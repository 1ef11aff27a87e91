/*
 * Tool that moves a hint position along one curve of a point-shape fill by hit-testing the pointer
 * against that fill. Press clears the part selection and tries the move with the normal hit
 * margin, and release tries it again with a wider margin. A successful hit writes the new ratio
 * into the matching handle of the runtime model's fill, found by the fill's id. It then marks that
 * shape dirty and refreshes the view.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.grid.ptCurve.PointCurve;
import jp.lanlanex.model3Dp.parts.draw.data.CurveHandleData;
import jp.lanlanex.model3Dp.parts.draw.data.CurvePointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class CurvePointDragCommand extends Tool {

    final DrawHandler owner;
    CurveHandleData shape;
    double initialValue;


    public CurvePointDragCommand(DrawHandler owner, CurveHandleData shape) {
        super(CursorFactory.getCursor(1101));
        this.owner = owner;
        this.shape = shape;
        // Holds the handle's hint baseCount as it was when the tool was built.
        this.initialValue = shape.getCurve().getHint().baseCount;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only when they drag an equal handle.
        return shape.equals(((CurvePointDragCommand) other).shape);
    }


    @Override
    public void onPressed(DragController state) {
        // Set before the inherited press handling runs.
        owner.idle = true;

        super.onPressed(state);

        owner.selectedParts.clear();
        owner.selectedParts.refresh(4);
        // commit false keeps the narrow hit margin.
        transformCurve(state, false);
    }


    @Override
    public void onReleased(DragController state) {
        super.onReleased(state);
        // commit true only widens the hit margin; the value written is computed the same way.
        transformCurve(state, true);
    }


    /**
     * Does nothing when no hint is near, when the hit falls outside the margin, or when the hit
     * lies on a different curve from the dragged handle.
     */
    private void transformCurve(DragController state, boolean commit) {
        //
        // ドラッグ終了（マウスリリース）時は、ヒット検出時のマージンを広めに取る
        //
        double hitMargin = owner.squaredTolerance(owner.hitTolerance) * (commit ? 100 : 1);

        Point2 pos = state.getCurrentPoint();
        DDPointShapeFill fill = (DDPointShapeFill) shape.getFill();
        // Starts at Double.MAX_VALUE, so the hit test searches within a very large radius and the
        // nearest comparison passes for any finite distance.
        double nearest = Double.MAX_VALUE;
        // Filled by hitTestPoint: index 0 is multiplied by the curve step to give the offset, and
        // index 1 is squared into the hit distance.
        double[] hintValue = new double[4];
        CurvePointData hitPoint;

        //
        // 形状内をヒットテストして、もっとも近い位置を割り出す
        //
        if (fill.findNearestHint(pos) == null) {
            // Nothing is near the pointer, so there is no change and no refresh.
            return;
        }

        hitPoint = (CurvePointData) fill.hitTestPoint(pos, Math.sqrt(nearest), hintValue);

        // Both sides of the margin test are squared distances, so the release factor of 100 widens
        // the accepted radius tenfold. For example, a squared tolerance of 25 accepts radius 5 on
        // press and radius 50 on release.
        double hitDist = hintValue[1] * hintValue[1];

        //
        // ヒットした場合
        //
        if (hitPoint != null && hitDist < nearest && hitDist < hitMargin) {

            PointCurve curve = fill.getPointShape().getCurves()[hitPoint.curve.curveIndex];

            // Hits on another curve of the same fill are ignored.
            if (hitPoint.curve.curveIndex != shape.getCurve().curveIndex) {
                return;
            }

            // The new ratio is the hit point's ratio plus a fraction of one step. For example, a
            // ratio of 0.25, a step of 0.125 and an offset of 0.5 give 0.3125.
            float value = (float) (curve.indexToRatio(hitPoint.curve.pointIndex) + curve.getStep() * hintValue[0]);

            //
            // 新しい書き込み用のコンテキストを取得
            //
            DDPointShapeFill targetFill = (DDPointShapeFill) owner.view.getRuntimeModel().getDrawDataById(fill.getId());

            // Stops silently when the runtime model holds no fill with this id.
            if (targetFill == null) {
                return;
            }

            CurveHandleData target = targetFill.findHintFor(shape);
            // The value is written to the runtime copy of the handle, not to the handle held by
            // this tool.
            target.getCurve().getHint().baseCount = value;

            targetFill.getPointShape().markDirty();

            owner.refreshView();
        }
    }


    @Override
    public void onDragged(DragController state) {
        super.onDragged(state);
    }
}
