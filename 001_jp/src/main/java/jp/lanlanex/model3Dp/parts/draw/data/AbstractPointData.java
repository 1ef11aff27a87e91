package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.telvifen.type_editor.Point2;

/**
 * Base for editable points that know their owning fill and can be scaled by a factor.
 */
public abstract class AbstractPointData extends TransformablePoint {
	private static final long serialVersionUID = 1L;
	public abstract IDrawData getFill();
	public abstract void scale(double d);

	/**
	 * The point weight of the way from this point to target: a selection weight of 1 gives target,
	 * 0.5 half the move, 0 this point.
	 */
	public Point2 localPoint(Point2 target, float weight) {
		return new Point2(x + (target.x - x) * weight, y + (target.y - y) * weight);
	}
}
