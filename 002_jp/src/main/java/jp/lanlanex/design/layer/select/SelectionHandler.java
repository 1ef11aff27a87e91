/*
 * Turns a press-and-drag on a SelectionBox into incremental transforms passed to a subclass
 * through applyMatrix. The constructor fixes the drag mode from the handle code; onPressed resets
 * the running totals and, for resize, captures anchors in untransformed and transformed space
 * through beginDrag. Each onDragged computes the total change since the press, subtracts what
 * earlier events applied, and hands on only the difference. firstCall is true for the first drag
 * event after a press, and updateState and refreshLayout run after each step.
 */
package jp.lanlanex.design.layer.select;

import i18n.DesignText;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.geom.Line;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.AffineUtil;
import jp.lanlanex.util.MathUtil;

public abstract class SelectionHandler extends CursorTool
{

    protected DragMode dragMode;
    protected int handleCode;
    protected SelectionBox box;
    protected UndoablePoint anchorPoint;
    protected UndoablePoint anchorDst;
    protected UndoablePoint centerPoint;
    protected UndoablePoint centerDst;

    protected UndoablePoint dragStart;
    protected UndoablePoint startPoint;
    protected int handleIndex;

    protected UndoableTransform matrix;

    protected double scaleX;
    protected double scaleY;

    protected Line lineOrig;
    protected Line lineDst;

    public SelectionHandler()
    {
        this(null);
    }

    public SelectionHandler(SelectionBox box)
    {
        // Without a handle code the tool moves and shows cursor 100.
        super(CursorManager.getCursor(100));

        this.box = box;
        dragMode = DragMode.MOVE;
    }

    public SelectionHandler(SelectionBox box, int handleCode)
    {
        super(box.getCursor(handleCode));

        this.box = box;

        this.handleCode = handleCode;

        // Code 0 or any code outside the three bands throws.
        if (SelectionBox.isResizeHandle(handleCode))
            dragMode = DragMode.RESIZE;
        else if (SelectionBox.isRotateHandle(handleCode))
            dragMode = DragMode.ROTATE;
        else if (SelectionBox.isMoveHandle(handleCode))
            dragMode = DragMode.MOVE;
        else
            throw new RuntimeException("Illegal State : ");

    }

    /**
     * True until the first drag event after a press completes; handed to applyMatrix with each
     * step.
     */
    boolean firstCall = true;
    double lastAngle;

    @Override
    public void onPressed(ClickTarget target)
    {

        // The totals must restart at zero because each drag applies only its difference from them.
        firstCall = true;

        lastDx = lastDy = 0;
        lastAngle = 0;

        // Only resize captures anchors here; move and rotate read the press point from the target.
        if (dragMode == DragMode.RESIZE)
            beginDrag(target, SelectionBox.handleToIndex(handleCode));

        this.updateState();
        this.refreshLayout();
    }

    public void setBox(SelectionBox box)
    {
        this.box = box;
    }

    /**
     * Translation already applied in this drag; target deltas run from the press, so each step is
     * delta minus these.
     */
    double lastDx;
    double lastDy;

    @Override
    public void onDragged(ClickTarget target)
    {
        try
        {

            if (box == null)
                return;

            if (dragMode == DragMode.RESIZE)
                this.dragResize(target);

            else if (dragMode == DragMode.MOVE)
                dragMove(target);

            else if (dragMode == DragMode.ROTATE)
            {

                UndoablePoint center = ShapeGeometry.centroid(this.box.getPoints(true));

                UndoablePoint startPt_ = target.start.getPoint();
                UndoablePoint currentPt_ = target.current.getPoint();

                // atan2 receives (dx, dy), measuring from the y axis; only the difference of the
                // two angles is used.
                double startPtAngle = Math.atan2(startPt_.x - center.x, startPt_.y - center.y);
                double currentPtAngle = Math.atan2(currentPt_.x - center.x, currentPt_.y - center.y);

                double angle = AngleUtil.signedAngleDiff(startPtAngle, currentPtAngle);

                // The total angle snaps to multiples of 45 degrees, e.g. 0.9 rad to about 0.785,
                // and only the change from lastAngle is applied.
                if (target.current.isConstrained())
                    angle = MathUtil.snapToGrid(angle, Math.PI / 4);

                this.rotateAbout(target, center, angle - lastAngle);
                lastAngle = angle;
            }

            this.updateState();

            this.refreshLayout();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            firstCall = false;
        }

    }

    protected void rotateAbout(ClickTarget target, UndoablePoint point, double angle)
    {
        applyMatrix(target, AffineUtil.rotationAbout(point, angle), false, firstCall);
    }

    /**
     * Constrained moves lock to the dominant axis, driving the other back to zero: totals (5, 3)
     * with delta (20, 4) give a step of (15, -3). A zero deltaX makes the ratio infinite or NaN,
     * which takes the vertical branch.
     */
    protected void dragMove(ClickTarget target)
    {
        double x = 0;
        double y = 0;

        if (target.current.isConstrained())
        {

            double dx = target.getDeltaX();

            if (Math.abs(target.getDeltaY() / dx) < 1)
            { // mostly horizontal
                x = target.getDeltaX() - lastDx;
                y = -lastDy;
            }
            else
            {
                x = -lastDx;
                y = target.getDeltaY() - lastDy;
            }
        }
        else
        {
            x = target.getDeltaX() - lastDx;
            y = target.getDeltaY() - lastDy;
        }

        lastDx += x;
        lastDy += y;

        applyMatrix(target, UndoableTransform.translation(x, y), false, firstCall);

    }

    protected abstract void updateState();

    protected abstract void refreshLayout();

    /**
     * Caches, for the dragged handle, the opposite handle and the center in both spaces and the
     * press point in both; matrix maps transformed points back to untransformed space. lineOrig
     * runs from the fixed handle to the dragged corner and lineDst from the center to it, for
     * constrained resizing.
     */
    protected void beginDrag(ClickTarget target, int handleIndex)
    {
        this.handleIndex = handleIndex;

        try
        {
            matrix = box.getTransform().inverse();

            anchorPoint = this.box.getRotatedHandlePoint(handleIndex, false);
            anchorDst = this.box.getRotatedHandlePoint(handleIndex, true);

            centerPoint = this.box.getCenter(false);
            centerDst = this.box.getCenter(true);

            UndoablePoint currentCorner = this.box.getHandlePoint(handleIndex, true);

            lineOrig = Line.fromPoints(anchorDst, currentCorner);
            lineDst = Line.fromPoints(centerDst, currentCorner);

            startPoint = target.start.getPoint();

            dragStart = new UndoablePoint(startPoint.x, startPoint.y);
            matrix.transformPoint(dragStart, dragStart);

            scaleX = 1;
            scaleY = 1;

        }
        catch (NoninvertibleTransformException e)
        {
            // A singular box transform is only printed, leaving the cached state as it was.
            e.printStackTrace();
        }

    }

    protected void dragResize(ClickTarget target)
    {

        try
        {

            // The pointer is mapped into untransformed space to compare with dragStart.
            UndoablePoint currentPt = target.current.getPoint();
            UndoablePoint adjustedCurrent = new UndoablePoint(currentPt.x, currentPt.y);
            matrix.transformPoint(adjustedCurrent, adjustedCurrent);

            UndoablePoint origin;
            UndoablePoint originalpt;
            if (target.current.isFromCenter())
            {
                origin = centerPoint;
                originalpt = centerDst;
            }
            else
            {
                origin = anchorPoint;
                originalpt = anchorDst;
            }

            double sx, sy;

            if (target.current.isConstrained())
            {

                // Uniform scale: the pointer's negated signed distance from the handle's line over
                // the distance from the fixed point to the press point.
                double d1 = ShapeGeometry.distance(originalpt, startPoint);
                double d2;
                if (target.current.isFromCenter())
                    d2 = -lineDst.signedDistance(currentPt);
                else
                    d2 = -lineOrig.signedDistance(currentPt);

                sx = d2 / d1;
                sy = sx;

            }
            else
            {

                // Ratio of pointer and press offsets from the fixed point, e.g. origin.x 0, press
                // 100, pointer 150 gives sx 1.5; handles 4 and 6 fix sx at 1, 5 and 7 fix sy.
                sx = (handleIndex == 4 || handleIndex == 6) ? 1
                        : (origin.x - adjustedCurrent.x) / (origin.x - dragStart.x);
                sy = (handleIndex == 7 || handleIndex == 5) ? 1
                        : (origin.y - adjustedCurrent.y) / (origin.y - dragStart.y);

            }

            // scale relative to what has already been applied
            double stepX = sx / scaleX;
            double stepY = sy / scaleY;

            // A total of 1.5 after 1.2 already applied gives a step of 1.25; a zero step would
            // make the box singular, so it is skipped and the totals kept.
            if (stepX != 0 && stepY != 0)
            {
                scaleAbout(target, origin, stepX, stepY, firstCall);
                scaleX = sx;
                scaleY = sy;
            }

            refreshLayout();

        }
        catch (Exception e)
        {
            // Any failure, including one from scaleAbout, is rewrapped with the localized
            // DESI-0130 message.
            throw new RuntimeException(DesignText.getText("DESI-0130"), e);
        }

    }

    public void scaleAbout(ClickTarget target, UndoablePoint point, double sx, double sy, boolean firstCall)
    {
        // 1.始点→targetにずらす
        // 2.拡縮する
        // 3.始点をもとにもどす

        try
        {
            UndoableTransform rotation = AffineUtil.scalingAbout(point, sx, sy);

            UndoableTransform boxTransform = this.box.getTransform();
            UndoableTransform inverseBoxTransform = boxTransform.inverse();

            // Wrapping as box * S * inverse(box) turns the untransformed-space scaling into a step
            // in transformed space along the box's own axes.
            rotation.preConcatenate(boxTransform);
            rotation.concatenate(inverseBoxTransform);

            applyMatrix(target, rotation, true, firstCall);

        }
        catch (NoninvertibleTransformException e)
        {
            e.printStackTrace();

            throw new RuntimeException(DesignText.getText("DESI-0131"));

        }

    }

    /**
     * Receives each incremental transform; scaled is true only for steps from scaleAbout.
     */
    protected abstract void applyMatrix(ClickTarget target, UndoableTransform transform, boolean scaled,
            boolean firstCall);

}
