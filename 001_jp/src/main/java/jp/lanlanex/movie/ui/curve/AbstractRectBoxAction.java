/*
 * Drives a drag on a Quad box. The handle code fixes the mode at construction, and onPressed
 * resets per-drag state, snapshotting the box geometry for a resize. Each onReleased call then
 * turns the pointer's total movement since the press into an incremental move, rotation or scale.
 * Every step is prepended to a running transform and handed, with the step itself, to the subclass
 * through applyTransform. onBegin and onUpdate follow each step. firstFrame is true only for the
 * first step after a press.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.Line2d;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.TransformUtil;
import a.DesignStrings;

/**
 * Moves, rotates or resizes a rectangular box depending on the grabbed handle.
 */
public abstract class AbstractRectBoxAction extends Tool {

	// control param
	protected DragMode mode;
	// init param
	protected int handle;
	protected Quad box;
	// constant param
	protected Point2 originPoint;
	protected Point2 handlePoint;
	protected Point2 oppositeCorner;
	protected Point2 centerPoint;
	protected Point2 currentPoint;
	protected Point2 startPoint;
	protected int resizeIndex;
	protected AffineMatrix inverse;
	protected double scaleX;
	protected double scaleY;
	protected Line2d xAxis;
	protected Line2d yAxis;

	/**
	 * Transform built up since the press; each step's delta is prepended, so it is the product of
	 * all steps so far.
	 */
	AffineMatrix transform = new AffineMatrix();

	boolean firstFrame = true;

	/**
	 * lastAngle, accumulatedDx and accumulatedDy hold how much rotation and translation has
	 * already been applied, so each update sends only the difference.
	 */
	double lastAngle;
	double accumulatedDx;
	double accumulatedDy;

	public AbstractRectBoxAction(Quad box, int handle) {
		super(box.getCursor(handle));
		this.box = box;
		this.handle = handle;
		// Checked in this order, so a code Quad reports as more than one kind takes the first
		// matching mode; unknown codes throw.
		if (Quad.isEdgeCode(handle)) {
			mode = DragMode.RESIZE;
		} else if (Quad.isCornerCode(handle)) {
			mode = DragMode.ROTATE;
		} else if (Quad.isCenterCode(handle)) {
			mode = DragMode.MOVE;
		} else {
			throw new RuntimeException("Illegal State : " );
		}
	}
	@Override
	public void onPressed(DragController pressedPointer) {
		// Resetting makes the increments computed in onReleased start from zero for this drag.
		this.firstFrame = true;
		this.transform.setToIdentity();
		this.accumulatedDy = 0.0;
		accumulatedDx = 0.0;
		lastAngle = 0.0;

		if (mode == DragMode.RESIZE) {
			// 初期化処理
			setupResize(pressedPointer, Quad.toPointIndex(handle));
		}
		onBegin();
		onUpdate();
	}
	@Override
	public void onReleased(DragController currentPointer) {
		try {
			if (box == null) {
				return;
			}
			if (mode == DragMode.RESIZE) {
				resizeBy(currentPointer);
			} else if (mode == DragMode.MOVE) {
				// 移動処理
				moveBy(currentPointer);
			} else if (mode == DragMode.ROTATE) {
				// The angle is the signed difference between the press and current pointer
				// directions seen from the box centroid, i.e. the total rotation since the press.
				Point2 center = CircleSolver.centroid(box.getPoints(true));
				Point2 prev = currentPointer.pressPointer.getWorld();
				Point2 curr = currentPointer.currentPointer.getWorld();
				double current = AngleUtil.signedAngleDiff(
						Math.atan2(prev.x - center.x, prev.y - center.y),
						Math.atan2(curr.x - center.x, curr.y - center.y));

				// Shift snaps the total angle to multiples of π/4, so the box lands exactly on 45°
				// steps.
				if (currentPointer.currentPointer.isShiftDown()) {
					current = MathUtil.snapToGrid(current, Math.PI / 4);
				}
				// Only the change since the last update is applied: totals of 0.3 then 0.5 rad
				// give steps of 0.3 and 0.2.
				rotateBy(currentPointer, center, current - lastAngle);
				lastAngle = current;
			}

			onBegin();
			onUpdate();


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			firstFrame = false;
		}
	}

	protected void rotateBy(DragController currentPointer, Point2 center, double angle) {
		AffineMatrix delta = TransformUtil
				.rotateAround(center, angle);
		this.transform.preConcatenate(delta);
		applyTransform(currentPointer, delta, transform, false, firstFrame);
	}

	protected void moveBy(DragController currentPointer) {
		double dx;
		double dy;
		if (currentPointer.currentPointer.isShiftDown()) {
			// Shift locks the move to the dominant axis. The slope totalY/totalX decides which
			// axis, and the other axis is returned to zero by subtracting what was already
			// applied. Totals (12, 5) after applied (10, 4) give slope 0.42, dx 2 and dy -4. A
			// total X of 0 makes the slope infinite or NaN; both fail the < 1 test and pick the y
			// branch.
			double slope = currentPointer.getScaledTotalX();
			slope = currentPointer.getScaledTotalY() / slope;
			if (Math.abs(slope) < 1) {
				// x方向にシフト
				dx = (currentPointer.getScaledTotalX() - accumulatedDx);
				dy = -accumulatedDy;
			} else {
				// y方向にシフト
				dx = -accumulatedDx;
				dy = (currentPointer.getScaledTotalY() - accumulatedDy);
			}
		} else {
			dx = (currentPointer.getScaledTotalX() - accumulatedDx);
			dy = (currentPointer.getScaledTotalY() - accumulatedDy);
		}
		accumulatedDx += dx;
		accumulatedDy += dy;
		AffineMatrix delta = AffineMatrix.translation(dx, dy);
		transform.preConcatenate(delta);
		applyTransform(currentPointer, delta, transform, false, firstFrame);
	}

	protected void setupResize(DragController pressedPointer, int resizeHandle) {
		this.resizeIndex = resizeHandle;
		System.out.printf("resizeHandle : %s\t\t\t\t\t@AbstractRectBoxAction\n", resizeIndex);
		try {
			// Geometry is captured once at the press and reused by every resizeBy call. If the box
			// transform can't be inverted, the exception is printed and these fields keep their
			// earlier values.
			inverse = box.getTransform().inverse();
			originPoint = box.getPointByCode(resizeHandle, false);
			handlePoint = box.getPointByCode(resizeHandle, true);
			oppositeCorner = box.getCenter(false);
			centerPoint = box.getCenter(true);
			Point2 margin = box.getPoint(resizeHandle, true);
			// These lines through margin are the reference edges whose distance to the pointer
			// drives Shift-uniform scaling.
			xAxis = Line2d.lineThrough(handlePoint, margin);
			yAxis = Line2d.lineThrough(centerPoint, margin);
			startPoint = pressedPointer.pressPointer.getWorld();
			currentPoint = new Point2(startPoint.x, startPoint.y);
			// currentPoint is the press position mapped the same way resizeBy maps later pointer
			// positions, giving the denominator for the per-axis scales.
			inverse.inverseTransformPoint(currentPoint, currentPoint);
			// Scale starts at 1 because nothing has been applied yet; resizeBy divides by these
			// values.
			scaleX = scaleY = 1;

		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
	}

	protected void resizeBy(DragController currentPointer) {
		try {
			Point2 current = currentPointer.currentPointer.getWorld();
			Point2 localPoint = new Point2(current.x, current.y);
			inverse.inverseTransformPoint(localPoint, localPoint);
			Point2 origin;
			Point2 handlePoint;
			// 中心点から
			if (currentPointer.currentPointer.isAltDown()) {
				origin = oppositeCorner;
				handlePoint = centerPoint;
			} else {
				origin = originPoint;
				handlePoint = this.handlePoint;
			}
			double scaleX;
			double scaleY;
			// 縦横比固定
			if (currentPointer.currentPointer.isShiftDown()) {
				// Shift gives one uniform factor: the negated distance from the pointer to the
				// reference line, divided by the handle's distance from the press point.
				double length = CircleSolver.distance(
						handlePoint,
						startPoint);
				double d;
				// 中心点から
				if (currentPointer.currentPointer.isAltDown()) {
					d = -yAxis.distanceTo(current);
				} else {
					d = -xAxis.distanceTo(current);
				}
				scaleX = scaleY = d
						/ length;
			} else {
				// Otherwise each axis scales by how far the pointer is from origin now versus at
				// the press: origin.x 0, press x -100 and current x -150 give 1.5. Handle indices
				// 4 and 6 keep X at 1, and 5 and 7 keep Y at 1.
				scaleX = (resizeIndex == 4 || resizeIndex == 6)?1:((origin.x - localPoint.x)
						/ (origin.x - this.currentPoint.x));
				scaleY = (resizeIndex == 7 || resizeIndex == 5)?1:((origin.y - localPoint.y)
						/ (origin.y - this.currentPoint.y));
			}
			// Dividing by the stored scale turns the total into a step: 1.5 then 1.8 gives a ratio
			// of 1.2. A zero ratio is skipped, so a zero scale is never stored and later used as a
			// divisor.
			double ratioX = scaleX / this.scaleX;
			double ratioY = scaleY / this.scaleY;
			if (ratioX != 0 && ratioY != 0) {
				scaleBy(
						currentPointer, origin, ratioX, ratioY, firstFrame);
				this.scaleX = scaleX;
				this.scaleY = scaleY;
			}
			// Called here and again by onReleased, so one resize step runs onUpdate twice.
			onUpdate();
		} catch (Exception e) {
			// When reached from onReleased, this wrapped exception is caught and printed there.
			throw new RuntimeException(DesignStrings.lookup("DESI-0130"), e);
		}
	}

	public void scaleBy(DragController context, Point2 origin,
			double scaleX, double scaleY, boolean isFirstFrame) {
		try {
			AffineMatrix delta = TransformUtil
					.scaleAround(origin, scaleX,
							scaleY);
			AffineMatrix transform = box.getTransform();
			AffineMatrix inverse = transform.inverse();
			// The scale about origin is wrapped with the box transform and its inverse so it acts
			// along the box's own axes. It is then prepended to the running transform like the
			// other steps.
			delta.preConcatenate(transform);
			delta.concatenate(inverse);
			this.transform.preConcatenate(delta);
			applyTransform(context, delta, this.transform, true, isFirstFrame);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			throw new RuntimeException(DesignStrings.lookup("DESI-0131"));
		}
	}

	protected abstract void onUpdate();

	protected abstract void onBegin();

	/**
	 * projection is the step just applied and transform is the total since the press; isResizeMode
	 * is true only when called from scaleBy.
	 */
	abstract protected void applyTransform(DragController pointer, AffineMatrix projection, AffineMatrix transform,
			boolean isResizeMode, boolean isFirstFrame);
}
