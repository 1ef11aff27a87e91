/*
 * Float 3D vector on Point3f that adds rotations about the Y and Z axes, each returning a new
 * vector, and overrides interpolation and value copying to keep the Vector3f type.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 3次元ベクタ(float)の演算のためのクラスです
 */
public class Vector3f extends Point3f
{
	public Vector3f()
	{
		super();
	}

	public Vector3f(final float x, final float y, final float z)
	{
		super(x,y,z);
	}

	public Vector3f(final double x, final double y, final double z)
	{
		// Narrows each double to float so the float constructor of Point3f stores it.
		super((float)x,(float)y,(float)z);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	@Override
	public IInterpolatable interpolate(final IInterpolatable target, final double amount)
	{
		// The blend is computed in double and narrowed by the double constructor; amount is not
		// clamped.
		return new Vector3f(
				this.x + (((Vector3f)target).x - this.x) * amount,
				this.y + (((Vector3f)target).y - this.y) * amount,
				this.z + (((Vector3f)target).z - this.z) * amount
				);
	}


	/**
	 * エントリの値を返します
	 * @return
	 */
	@Override
	public Object getValue()
	{
		return new Vector3f(this.x, this.y,this.z);
	}

	/**
	 * エントリに値をセットします
	 * @param value
	 */
	@Override
	public void setValue(final Object value)
	{
		// A Point3f that is not a Vector3f throws ClassCastException here.
		final Vector3f rhs = (Vector3f)value;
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
	 * Y軸まわりで回転
	 * @param radian
	 * @return
	 */
	public Vector3f rotateY(final double radian) {
		final double cos = Math.cos(radian);
		final double sin = Math.sin(radian);
		// Rotates in the z-x plane: π/2 turns (1,0,0) into about (0,0,-1), with x left as a tiny
		// rounding residue rather than exact 0; y is kept.
		return new Vector3f( (float)(this.x*cos+this.z*sin) , this.y , (float)(-this.x*sin+this.z*cos));
	}
	
	/**
	 * Z軸まわりで回転
	 * @param radian
	 * @return
	 */
	public Vector3f rotateZ(final double radian) {
		final double cos = Math.cos(radian);
		final double sin = Math.sin(radian);
		// π/2 turns (1,0,0) into about (0,1,0); z is kept, and the result is a new vector.
		return new Vector3f( (float)(this.x*cos-this.y*sin) , (float)(this.x*sin+this.y*cos) , this.z);
	}

}
