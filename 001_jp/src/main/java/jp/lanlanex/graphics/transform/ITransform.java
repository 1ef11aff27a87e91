/*
 * Contract for a 2D point mapping that can also be interpolated and serialized. It covers
 * single-point, batch and inverse mapping, building an inverse object, a containment test with a
 * direction flag, and scale and opacity factors.
 */
package jp.lanlanex.graphics.transform;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface ITransform extends IInterpolatable, XsSerializable {

	public Point2 transformPoint(Point2 src, Point2 dst)
			throws TransformException;

	public void transformPoints(Point2[] src, int srcOff, Point2[] dst,
			int dstOff, int numPnts) throws TransformException;

	public void transformCoords(double[] src, int srcOff, double[] dst,
			int dstOff, int numPnts) throws TransformException;

	public Point2 inverseTransformPoint(Point2 src, Point2 dst)
			throws NoninvertibleTransformException, TransformException;

	public ITransform createInverse();

	public boolean isInside(Point2 point, boolean inverse);
	
	public float getScale();
	
	public float getOpacity();
}
