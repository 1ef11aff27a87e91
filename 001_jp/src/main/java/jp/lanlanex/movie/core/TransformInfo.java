/*
 * Breaks an affine matrix into editable translation, scale, skew and rotation values, and keeps
 * the source matrix. Width and height are percentages and rotation is in degrees. The no-argument
 * form gives 100% scale with no offset.
 */
package jp.lanlanex.movie.core;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.TransformUtil;

public class TransformInfo
{
	double tx = 0;
	double ty = 0;
	double width = 100;
	double height = 100;
	double originX = 0;
	double originY = 0;
	double rotation = 0;
	double skew = 0;
	AffineMatrix transform;
	
	public TransformInfo()
	{
	}
	
	public TransformInfo(AffineMatrix m)
	{
		// The array slots are read as x scale, y scale, skew, rotation in radians, then x and y
		// translation. A scale of 1.5 becomes width 150, and a rotation of pi/2 becomes 90.
		double[] a = TransformUtil.decompose(m, null);
		width = a[0] * 100;
		height = a[1] * 100;
		skew = a[2];
		rotation = a[3] * MathUtil.radToDeg;
		tx = a[4];
		ty = a[5];
		
		transform = m;
	}
	public double getTx()
	{
		return tx;
	}
	public double getTy()
	{
		return ty;
	}
	/**
	 * @return Returns the width.
	 */
	public double getWidth()
	{
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(double width)
	{
		this.width = width;
	}
	/**
	 * @return Returns the height.
	 */
	public double getHeight()
	{
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(double height)
	{
		this.height = height;
	}
	/**
	 * @return Returns the rotation.
	 */
	public double getRotation()
	{
		return rotation;
	}
	/**
	 * @return Returns the skew.
	 */
	public double getSkew()
	{
		return skew;
	}
	
	public static TransformInfo createTranslated(AffineMatrix af, Point2 offset)
	{
		AffineMatrix a = new AffineMatrix();
		a.concatenate(af);
		a.translate(offset.x, offset.y);
		return new TransformInfo(a);
	}
	
}
