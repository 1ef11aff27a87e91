/*
 * Mutable double triple that can be copied, assigned from another instance and linearly
 * interpolated through IInterpolatable, with exact component equality and a hash that agrees with
 * it.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 3次元ベクタ(double)の演算のためのクラスです
 */
public class Point3d implements IInterpolatable
{
	/** X座標 */
	public double x;
	/** Y座標 */
	public double y;
	/** Z座標 */
	public double z;

	public Point3d()
	{
		super();
	}

	public Point3d(final double x, final double y, final double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}


	/**
	 * エントリの値を返します
	 * @return
	 */
	@Override
	public Object getValue()
	{
		// Returns a new instance, so later changes to this point do not reach the caller.
		return new Point3d(this.x, this.y,this.z);
	}

	/**
	 * エントリに値をセットします
	 * @param value
	 */
	@Override
	public void setValue(final Object value)
	{
		// Any value that is not a Point3d throws ClassCastException here.
		final Point3d rhs = (Point3d)value;
		this.x = rhs.x;
		this.y = rhs.y;
		this.z = rhs.z;
	}

	public double length() {
	  return Math.sqrt(x*x+y*y+z*z);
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
		// Linear blend with no clamping: from (0,0,0) to (2,4,6), amount 0.5 gives (1,2,3) and
		// amount 2 gives (4,8,12).
		return new Point3d(
				this.x + (((Point3d)target).x - this.x) * amount,
				this.y + (((Point3d)target).y - this.y) * amount,
				this.z + (((Point3d)target).z - this.z) * amount
		);
	}
  @Override
  public String toString()
  {
    // The space flag leaves a blank where a minus sign would go, and each component shows five
    // decimals.
    return String.format( "[% 5.5f ,% 5.5f ,% 5.5f]" , this.x, this.y , this.z);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof Point3d)) {
      return false;
    }
    Point3d p = (Point3d)obj;

    // Plain == means 0.0 equals -0.0, and a NaN component never equals anything, not even itself.
    return this.x == p.x && this.y == p.y && this.z == p.z;
  }

  @Override
  public int hashCode()
  {
    // Adding 0.0 turns -0.0 into 0.0, so points that equals treats as the same hash alike.
    int h = Double.valueOf(this.x + 0.0).hashCode();
    h = 31 * h + Double.valueOf(this.y + 0.0).hashCode();
    return 31 * h + Double.valueOf(this.z + 0.0).hashCode();
  }
}
