package jp.lanlanex.graphics.transform;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.Point2d;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XmlSerializable;

/**
 * <p>Description: 線形写像</p>
 */
public interface ITransform extends XmlSerializable, IInterpolatable{
	
	/**
	 * dst receives the result; callers should use the returned point.
	 */
	public Point2d transformPoint(Point2d src, Point2d dst) throws TransformException;

	/**
	 * @param src Point2d配列
	 * @param srcOffset
	 * @param dst Point2d配列
	 * @param dstOffet
	 * @param len
	 */
	public void transformPoints(
		Point2d[] src, int srcOffset, 
		Point2d[] dst, int dstOffet, int len
		) throws TransformException;

	/**
	 * @param dst (u0, v0, u1, v1 ...)の順
	 */
	public void transformDoubles(
		double[] src, int srcOffset, 
		double[] dst, int dstOffet, int len
		) throws TransformException;

	/**
	 * Throws NoninvertibleTransformException when the mapping cannot be undone.
	 */
	public Point2d inverseTransformPoint(Point2d src, Point2d dst)
	throws NoninvertibleTransformException, TransformException;
	public ITransform createInverse() 
	throws NoninvertibleTransformException;
}
