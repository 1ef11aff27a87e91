/*
 * Mutable 3D double vector on Point3d, adding angle, normalization, scaling, addition, subtraction
 * and cross products. normalize, normalizeOrZero, scaleBy, add and crossAssign change this vector
 * and return it, while times, subtract, cross, crossedWith and orthogonalize return new vectors;
 * interpolation and value copying are overridden to produce Vector3d.
 */
package jp.lanlanex.graphics.geom;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 3次元ベクタ(double)の演算のためのクラスです
 */
public class Vector3d extends jp.lanlanex.graphics.geom.Point3d
{
	public Vector3d()
	{
		super();
	}

	public Vector3d(final double x, final double y, final double z)
	{
		super(x,y,z);
	}


	/**
	 * p1からp2へ向かうベクタを作ります。
	 * @param p1
	 * @param p2
	 */
	public Vector3d(final Point3d p1, final Point3d p2)
	{
		// Components are p2 minus p1, so (1,2,3) to (4,6,3) gives (3,4,0).
		this(p2.x - p1.x , p2.y - p1.y , p2.z - p1.z );
	}
	/**
	 * ２つのベクタがなす角度を返す。
	 * ２つのベクタは必ずしも正規化されていなくてもよい
	 * @param rhs
	 * @return
	 */
	public double angleTo(final Vector3d rhs) {
		final Vector3d lhs = this;
		final double lhs_mag = lhs.length();
		final double rhs_mag = rhs.length();
		double cosTheta =
			(lhs.x  *rhs.x + lhs.y * rhs.y + lhs.z * rhs.z) / (lhs_mag * rhs_mag);

		// arc cosを求める際、誤差でcosThetaが-1未満もしくは1を超えるとNaNとなる
		// 以下でオーバーフローを避ける。
		if ( cosTheta < -1.0 )
			cosTheta = -1.0;
		else if(cosTheta > 1.0 )
			cosTheta = 1.0;

		// Radians between 0 and π; a zero-length vector makes the quotient NaN, which the clamp
		// does not change.
		final double theta = Math.acos(cosTheta);

		return theta;
	}


	/**
	 * 大きさが１になるように正規化します（自分自身を変更します）
	 * @return
	 */
	public Vector3d normalize()
	{
		// Divides by the length without checking it; normalizeOrZero is the variant that handles a
		// length of zero.
		final double s = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		this.x/=s;
		this.y/=s;
		this.z/=s;
		return this;
	}

	/**
	 * 自身がゼロベクタであるかを判定します。
	 * @return
	 */
	public boolean isZero() {
		// An exact comparison, so any tiny non-zero component makes this false.
		if ( this.x == 0.0 && this.y==0.0 && this.z == 0.0 ) return true;
		return false;
	}
	/**
	 * 自身をゼロベクタまたは大きさ1のベクタに正規化します。
	 * @return 自身
	 */
	public Vector3d normalizeOrZero() {
		final double l = this.length();
		// For example, (0,3,4) has length 5 and becomes (0,0.6,0.8).
		if( l == 0.0 ) {
			this.x = 0;
			this.y = 0;
			this.z = 0;
		} else {
			this.x/=l;
			this.y/=l;
			this.z/=l;
		}
		return this;
	}


	/**
	 * 乗算
	 * @param scale
	 */
	public Vector3d times(final double scale)
	{
		// Returns a new vector; scaleBy is the in-place version.
		return new Vector3d(
			this.x * scale
			,this.y * scale
			,this.z * scale
			);
	}


	/**
	 * スカラー値をかけます
	 * @param scale
	 * @return 自身
	 */
	public Vector3d scaleBy(final double scale)
	{
		this.x *= scale;
		this.y *= scale;
		this.z *= scale;

		return this;
	}

	/**
	 * 減算
	 */
	public Vector3d subtract(final Point3d src)
	{
	  // Returns a new vector while add changes this one; Vector2d.subtract, by contrast, changes
	  // its own vector.
	  return new Vector3d(
		  this.x - src.x ,
		  this.y - src.y ,
		  this.z - src.z
	    );
	}


	/**
	 * 加算
	 */
	public Vector3d add(final Point3d src)
	{
		this.x += src.x;
		this.y += src.y;
		this.z += src.z;
		return this;
	}

  /**
   * ２つのベクタのクロス積を返します。
   * @param v1
   * @param v2
   * @return
   */
  public static Vector3d cross(final Point3d v1, final Point3d v2)
  {
    // Right-handed: cross((1,0,0),(0,1,0)) is (0,0,1), and swapping the arguments flips the sign.
    return new Vector3d (
      v1.y * v2.z - v1.z * v2.y,
      v1.z * v2.x - v1.x * v2.z,
      v1.x * v2.y - v1.y * v2.x
    );
  }

  /**
   * このベクタと他のベクタのクロス積を返します（このベクタは変更しません）。
   * @param otherVec 他のベクタ
   * @return
   */
  public Vector3d crossedWith(Point3d otherVec)
  {
    // Computes this × otherVec, the same result as cross(this, otherVec).
    return new Vector3d (
      (this.y)       * otherVec.z - (this.z      ) * otherVec.y,
      (this.z      ) * otherVec.x - (this.x      ) * otherVec.z,
      (this.x      ) * otherVec.y - (this.y      ) * otherVec.x
    );
  }

  /**
   * axis と このベクタの両方に直交するベクタ (axis × this) を返します（このベクタは変更しません）。
   * this が axis に直交するとき、axis まわりに 90 度回した向きになります。
   * @param axis 軸（正規化済み）
   * @return
   */
  public Vector3d orthogonalize(Point3d axis)
  {
    // Argument order matters: axis × this points the opposite way from this × axis.
    return cross(axis, this);
  }

  /**
   * クロス積の結果を自分自身に代入します（このベクタが変更されます）
   * @param otherVec
   * @return
   */
  public Vector3d crossAssign(Point3d otherVec)
  {
    // All three results go into temporaries before any assignment, because each formula reads
    // components that the assignments would overwrite.
    final double x = (this.y       ) * otherVec.z - (this.z      ) * otherVec.y;
    final double y = (this.z      ) * otherVec.x - (this.x      ) * otherVec.z;
    final double z = (this.x      ) * otherVec.y - (this.y      ) * otherVec.x;

    this.x = x;
    this.y = y;
    this.z = z;
    return this;
  }

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	@Override
	public IInterpolatable interpolate(final IInterpolatable target, final double amount)
	{
		// Unclamped linear blend toward the target; a Point3d that is not a Vector3d throws
		// ClassCastException.
		return new Vector3d(
				this.x + (((Vector3d)target).x - this.x) * amount,
				this.y + (((Vector3d)target).y - this.y) * amount,
				this.z + (((Vector3d)target).z - this.z) * amount
				);
	}


	/**
	 * エントリの値を返します
	 * @return
	 */
	@Override
	public Object getValue()
	{
		// The copy is built as a Vector3d, so getValue keeps the subclass.
		return new Vector3d(this.x, this.y,this.z);
	}

	/**
	 * エントリに値をセットします
	 * @param value
	 */
	@Override
	public void setValue(final Object value)
	{
		// Accepts only Vector3d; a plain Point3d throws ClassCastException.
		final Vector3d rhs = (Vector3d)value;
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

}
