/*
 * Float counterpart of Point3d: a mutable triple that supports copying, assignment and linear
 * interpolation through IInterpolatable.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 3次元ベクタ(float)の演算のためのクラスです
 */
public class Point3f implements IInterpolatable
{
	/** X座標 */
	public float x;
	/** Y座標 */
	public float y;
	/** Z座標 */
	public float z;

	public Point3f()
	{
		super();
	}

	public Point3f(final float x, final float y, final float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point3f(final double x, final double y, final double z)
	{
		// Each double is narrowed to the nearest float, so precision beyond float is lost.
		this.x = (float)x;
		this.y = (float)y;
		this.z = (float)z;
	}


	/**
	 * エントリの値を返します
	 * @return
	 */
	@Override
	public Object getValue()
	{
		// Returns a fresh copy so the caller cannot change this point through it.
		return new Point3f(this.x, this.y,this.z);
	}

	/**
	 * エントリに値をセットします
	 * @param value
	 */
	@Override
	public void setValue(final Object value)
	{
		// Any value that is not a Point3f throws ClassCastException here.
		final Point3f rhs = (Point3f)value;
		this.x = rhs.x;
		this.y = rhs.y;
		this.z = rhs.z;
	}

	@Override
	public void read(final XsReader reader, final Element source)
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void write(final XsWriter writer, final Element element)
	{
		throw new RuntimeException("Not Implemented");
	}


	/**
	 * ターゲット値と補間します
	 * @param target
	 * @param amount
	 * @return
	 */
	@Override
	public IInterpolatable interpolate(final IInterpolatable target, final double amount)
	{
		// The arithmetic runs in double because amount is double, and the double constructor
		// narrows each result back to float; amount is not clamped.
		return new Point3f(
				this.x + (((Point3f)target).x - this.x) * amount,
				this.y + (((Point3f)target).y - this.y) * amount,
				this.z + (((Point3f)target).z - this.z) * amount
		);
	}
  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    // Same layout as Point3d, five decimals per component.
    return String.format( "[% 5.5f ,% 5.5f ,% 5.5f]" , this.x, this.y , this.z);
  }

}
