package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.graphics.shape.TransformablePoint;

/**
 * Base for editable points that know their owning fill and can be scaled by a factor.
 */
public abstract class AbstractPointData extends TransformablePoint {
	private static final long serialVersionUID = 1L;
	public abstract IDrawData getFill();
	public abstract void scale(double d);
}
