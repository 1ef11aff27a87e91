/*
 * Gives point transforms their batch forms: subclasses supply transformPoint and
 * inverseTransformPoint, and the array methods call transformPoint once per point through two
 * scratch points reused across the loop. createInverse wraps this object in an InvertTransform.
 */
package jp.lanlanex.graphics.transform;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.Point2d;

public abstract class AbstractTransform implements ITransform{

	public abstract Point2d transformPoint(Point2d src, Point2d dst) throws TransformException;

	public void transformDoubles(
		double[] src, int srcOffset, 
		double[] dst, int dstOffset, int len
	) throws TransformException {
		Point2d srcPos = new Point2d();
		Point2d dstPos = new Point2d();
		// len counts points, not doubles: point i uses src[srcOffset+2i] and src[srcOffset+2i+1],
		// so srcOffset 1 with len 2 reads indices 1 to 4.
		for(int i=0; i<len; i++){
			srcPos.x = src[srcOffset + i*2];
			srcPos.y = src[srcOffset + i*2 + 1];
			transformPoint(srcPos, dstPos);
			dst[dstOffset+i*2] = dstPos.x;
			dst[dstOffset+i*2+1] = dstPos.y;
		}
	}

	public void transformPoints(Point2d[] src, int srcOffset,
							Point2d[] dst, int dstOffset, int len
	) throws TransformException {
		Point2d srcPos = src[0] instanceof Point2d ? new Point2d() : new Point2d();
		Point2d dstPos = dst[0] instanceof Point2d ? new Point2d() : new Point2d();
		for(int i=0; i<len; i++){
			srcPos.setLocation(src[srcOffset + i]);
			transformPoint(srcPos, dstPos);
			// Results are written into the existing dst elements, so every dst slot from dstOffset
			// to dstOffset+len-1 must already hold a point.
			dst[dstOffset+i].setLocation(dstPos);
		}
	}

	public abstract Point2d inverseTransformPoint(Point2d src, Point2d dst) throws NoninvertibleTransformException, TransformException;

	public ITransform createInverse() throws NoninvertibleTransformException {
		return new InvertTransform(this);
	}
}
