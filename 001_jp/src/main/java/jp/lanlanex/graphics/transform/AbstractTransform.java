/*
 * Base for point transforms that keeps a scale and an opacity, both starting at 1 and marked
 * transient. It turns the batch coordinate and point methods into repeated calls to the subclass's
 * single-point transformPoint. Inversion wraps this object in an InvertTransform, which swaps the
 * forward and inverse calls.
 */
package jp.lanlanex.graphics.transform;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.ui.errors.CloneException;

public abstract class AbstractTransform implements ITransform {

	protected transient float scale = 1.0f;
	protected transient float opacity = 1.0f;

	@Override
	public void setValue(Object value) throws CloneException {
		// Copies only scale and opacity, and subclasses add their own state. A value that is not
		// an AbstractTransform fails here with a ClassCastException.
		AbstractTransform t = (AbstractTransform)value;
		this.opacity = t.opacity;
		this.scale = t.scale;
	}

	@Override
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	@Override
	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	@Override
	public abstract Point2 transformPoint(Point2 src, Point2 dst) throws TransformException;

	@Override
	public void transformCoords(double[] src, int srcOff, double[] dst, int dstOff, int numPts) throws TransformException {
		Point2 tmpsrc = new Point2();
		Point2 tmpdst = new Point2();
		// Coordinates are interleaved x,y pairs, so point i sits at offset plus 2i. For example,
		// srcOff 4 and i 1 read indices 6 and 7. The two scratch points are reused on every pass.
		for (int i = 0; i < numPts; i++) {
			tmpsrc.x = src[srcOff + i * 2];
			tmpsrc.y = src[srcOff + i * 2 + 1];
			transformPoint(tmpsrc, tmpdst);
			dst[dstOff + i * 2] = tmpdst.x;
			dst[dstOff + i * 2 + 1] = tmpdst.y;
		}
	}

	@Override
	public void transformPoints(Point2 src[], int srcOff, Point2 dst[], int dstOff, int numPts) throws TransformException {
		Point2 tmpSrc;
		if (src[0] instanceof Point2) {
			tmpSrc = new Point2();
		} else {
			tmpSrc = new Point2();
		}
		Point2 tmpDst;
		if (dst[0] instanceof Point2) {
			tmpDst = new Point2();
		} else {
			tmpDst = new Point2();
		}
		// Each point is copied into scratch before it is transformed, and the result is copied out
		// with setLocation. Every dst entry in range must already exist, because it is written to,
		// not replaced.
		for (int i = 0; i < numPts; i++) {
			tmpSrc.setLocation(src[srcOff + i]);
			transformPoint(tmpSrc, tmpDst);
			dst[dstOff + i].setLocation(tmpDst);
		}
	}

	@Override
	public ITransform createInverse() {
		return new InvertTransform(this);
	}
}
