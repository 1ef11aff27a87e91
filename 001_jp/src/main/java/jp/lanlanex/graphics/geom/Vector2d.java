/*
 * Mutable 2D double vector on top of Point2, with constructors that take the difference of two
 * points, in-place and copying arithmetic, line intersection, angles, cross and dot products,
 * interpolation and XML text I/O through DoublePointConverter. negate, rotate90, normalize,
 * subtract and the methods ending in By change this vector and return it for chaining, as do the
 * scale, add and divide aliases; times, plus, perpendicular, normalized and scaled return new
 * vectors.
 */
package jp.lanlanex.graphics.geom;

import java.awt.geom.Point2D;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.values.converter.DoublePointConverter;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 2次元ベクタ(double)の演算のためのクラスです
 */
public class Vector2d
  extends jp.telvifen.type_editor.Point2
  implements IInterpolatable
{
  static boolean debugEnabled = DebugUtil.isDeveloperMode();

  public Vector2d()
  {
    super();
  }

  public Vector2d(float x, float y)
  {
    super(x,y);
  }

  public Vector2d(double x, double y)
  {
    super(x,y);
  }


  /**
   * p1からp2へ向かうベクタを作ります。
   * @param p1
   * @param p2
   */
  public Vector2d(Point2D p1, Point2D p2)
  {
    // Components are p2 minus p1, so (1,1) to (4,5) gives (3,4).
    super((p2.getX()-p1.getX()),(p2.getY()-p1.getY()));
  }


  /**
   * p1からp2へ向かうベクタを作ります。
   * @param p1
   * @param p2
   */
  public Vector2d(Point2 p1, Point2 p2)
  {
    super((p2.x-p1.x),(p2.y-p1.y));
  }

  /**
   * p1からp2へ向かうベクタを作ります。
   * @param p1
   * @param p2
   */
  public Vector2d(Region p1, Point2 p2) {
    super((p2.x-p1.x),(p2.y-p1.y));
  }


  /**
   * p1からp2へ向かうベクタを作ります。
   * @param p1
   * @param p2
   */
  public Vector2d(Point2 p1, Region p2) {
    super((p2.x-p1.x),(p2.y-p1.y));
  }

  /**
   * ベクタの大きさが０かどうかを判定します。
   * @return
   */
  public boolean isZero()
  {
    // Java's == treats -0.0 as equal to 0.0, so each check is true for either zero.
    return (this.x == 0.0 || this.x == -0.0) && (this.y == 0.0 || this.y == -0.0);
  }


  /**
   * ベクタの符号を反転します。
   * @return 自身のインスタンス
   */
  public Vector2d negate() {
    // Changes this vector in place; call copyVector first to keep the original.
    this.x = -this.x;
    this.y = -this.y;
    return this;
  }


  /**
   * ベクタを９０度回転します。
   */
  public Vector2d rotate90() {
    // The temporary keeps the old x, which the next line overwrites; (1,0) becomes (0,1).
    double x = this.x;
    this.x = -this.y;
    this.y = x;
    return this;
  }

  /**
   * このベクトルに対して垂直なベクトルを得ます。
   * @return
   */
  public Vector2d perpendicular()
  {
    // Same rotation as rotate90, but into a new vector, leaving this one unchanged.
    return new Vector2d(-this.y , this.x);
  }

  /**
   * ２つのベクタがなす角度を返す。
   * ２つのベクタは必ずしも正規化されていなくてもよい
   * @param rhs
   * @return
   */
  public double angleTo(final Vector2d rhs) {
    final Vector2d lhs = this;
    final double lhs_mag = lhs.length();
    final double rhs_mag = rhs.length();
    double cosTheta =
      (lhs.x  *rhs.x + lhs.y * rhs.y) / (lhs_mag * rhs_mag);

    // arc cosを求める際、誤差でcosThetaが-1未満もしくは1を超えるとNaNとなる
    // 以下でオーバーフローを避ける。
    if ( cosTheta < -1.0 )
      cosTheta = -1.0;
    else if(cosTheta > 1.0 )
      cosTheta = 1.0;

    // Result is in radians between 0 and π, with no sign; if either length is zero the quotient is
    // NaN, which passes the clamp and makes acos return NaN.
    double theta = Math.acos(cosTheta);

    return theta;
  }


  /**
   * 直線と直線の交点を求めます。<br>
   * 交点が無い場合はnullを、あった場合は結果を返します。
   * [ 戻り値 ]<br>
   *   - 0 : 交点のX座標
   *   - 1 : 交点のY座標
   *   - 2 : パラメータt1(点1,ベクタ1がとる値)
   *   - 3 : パラメータt2(点2,ベクタ2がとる値)
   * @param p1 直線1の基準点
   * @param v1 直線1のベクタ
   * @param p2 直線2の基準点
   * @param v2 直線2のベクタ
   * @return 結果
   */
  public static double[] intersectLines(
    final Point2 p1, final Vector2d v1, final Point2 p2, final Vector2d v2)
  {
    // 直線のベクタ長さが０であれば常に不成立
    if ( v1.x == 0.0 && v1.y == 0.0 ) return null;
    // A zero direction would also make denom zero below; these checks just return null earlier.
    if ( v2.x == 0.0 && v2.y == 0.0 ) return null;

    //直線が平行（交点が無い）の判定
    //直線の傾きが一致（分母が０）なら不成立
    final double denom = v2.x * v1.y - v2.y * v1.x;
    // denom equals cross(v2, v1); only exactly parallel directions return null, while nearly
    // parallel ones give very large parameters.
    if( denom == 0.0 ) return null;

    //t1は直線2上のパラメータ
    final double numer =
      v1.y * p1.x - v1.x * p1.y
      - v1.y * p2.x + v1.x * p2.y
      ;

    final double t1 = numer / denom;

    //t2は直線1上のパラメータ。ベクタ1のX成分が０の場合はY成分から求める
    final double t2;
    // When v1.x is zero, v1.y is non-zero because of the zero-length check above, so the y
    // equation is safe to divide.
    if ( v1.x == 0.0 )
      t2 = ( p2.y -p1.y + t1 * v2.y ) / v1.y;
    else
      t2 = ( p2.x -p1.x + t1 * v2.x ) / v1.x;

    //交点は点1からベクタ1のt2倍の位置
    final double x = (p1.x + t2 * v1.x);
    final double y = (p1.y + t2 * v1.y);

    return new double[]{x,y,t2,t1};
  }

  public double length()
  {
    return Math.sqrt(this.x * this.x + this.y * this.y);
  }
  /**
   * このベクタを正規化します。<br>
   * ゼロベクタの場合はゼロベクタを返します。
   * @return
   */
  public Vector2d normalize()
  {
    final double magnitude = Math.sqrt(this.x * this.x + this.y * this.y);

    // A zero vector stays zero instead of dividing by zero; (3,4) becomes (0.6,0.8).
    if( magnitude == 0.0 ) {
      this.x = 0.0;
      this.y = 0.0;
    } else {
      this.x /= magnitude;
      this.y /= magnitude;
    }

    return this;
  }

  /**
   * ゼロベクトルにします。
   */
  public void setZero()
  {
    this.x = 0.0;
    this.y = 0.0;
  }



  /**
   * 乗算(複製)
   * @param scale
   */
  public Vector2d times(final double scale)
  {
    // Returns a new vector; scaleBy is the in-place version.
    return new Vector2d(
      this.x * scale
      ,this.y * scale
      );
  }


  /**
   * スカラー値をかける
   * @param scale
   * @return
   */
  public Vector2d scaleBy( final double scale )
  {
    this.x *= scale;
    this.y *= scale;

    return this;
  }




  /**
   * スカラ値で割り算します。
   * @param scale
   * @return 自身
   */
  public Vector2d divideBy(final double scale)
  {
    // Changes this vector; a scale of 0 gives infinite or NaN components.
    this.x /= scale;
    this.y /= scale;

    return this;
  }


  /**
   * 減算
   */
  public Vector2d subtract(final Point2 src)
  {
    // Unlike plus, both subtract and addBy change this vector.
    this.x -= src.x;
    this.y -= src.y;

    return this;
  }

  /**
   * 加算
   * @param src
   */
  public Vector2d plus(final Point2 src)
  {
    return new Vector2d(
      this.x + src.x ,
      this.y + src.y
    		);
  }

  /**
   * 加算
   * @param src
   */
  public Vector2d addBy(final Point2 src)
  {
    this.x += src.x;
    this.y += src.y;

    return this;
  }


  /**
   * ２つのベクタのクロス積を返します。<br>
   * @param v1
   * @param v2
   * @return
   */
  static public double cross(final Point2 v1, final Point2 v2)
  {
    // The z component of the 3D cross product; positive when v2 turns counterclockwise from v1 in
    // a y-up frame, e.g. (1,0) and (0,1) give 1.
    return v1.x * v2.y - v1.y * v2.x;
  }


  /**
   * ２つのベクタのドット積を返します。
   * @param v1
   * @param v2
   * @return
   */
  static public double dot(final Point2 v1, final Point2 v2)
  {
    return v1.x * v2.x + v1.y * v2.y;
  }


  /**
   * 点間の距離を得ます。
   * @param p1
   * @param p2
   * @return
   */
  static public double distance(final Point2 p1, final Point2 p2) {
    final double dx = p1.x - p2.x;
    final double dy = p1.y - p2.y;
    return Math.sqrt(dx*dx+dy*dy);
  }


  /* (非 Javadoc)
   * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
   */
  @Override
  public IInterpolatable interpolate(IInterpolatable target, double amount)
  {
    // amount 0 gives this vector's values and 1 the target's; other values extrapolate without
    // clamping, and a target that is not a Vector2d throws ClassCastException.
    final double x = this.x + (((Vector2d)target).x - this.x) * amount;
    final double y = this.y + (((Vector2d)target).y - this.y) * amount;

    return new Vector2d(x,y);
  }

  /**
   * 値のコピーを作成します。
   * @return このインスタンスの値のコピー
   */
  public Vector2d copyVector() {
    return new Vector2d(this.x, this.y);
  }


  /**
   * 値をセットします。
   */
  @Override
  public void setValue(final Object src) {
    // Any value that is not a Vector2d throws ClassCastException here.
    final Vector2d srcVec = (Vector2d)src;
    this.x = srcVec.x;
    this.y = srcVec.y;
  }


  @Override
  public void read(final XsReader reader, final Element source)
  {
    try {
      // A parse error is rethrown as XmlSerializeException, and this vector is only updated after a
      // successful parse.
      Point2 vec = DoublePointConverter.parse(source.getText());
      this.x = vec.x;
      this.y = vec.y;
    } catch( ConverterException e ) {
      throw new XmlSerializeException(e);
    }
  }

  @Override
  public void write(final XsWriter writer, final Element element)
  {
    try {
      // A ConverterException from format is rethrown as XmlSerializeException before setText runs,
      // so the element's text is left as it was.
      element.setText(DoublePointConverter.format(this));
    } catch( ConverterException e ) {
      throw new XmlSerializeException(e);
    }
  }


  @Override
  public String toString()
  {
    return String.format( "[% 5.5f ,% 5.5f]" , this.x, this.y);
  }

  /* (非 Javadoc)
   * @see jp.lanlanex.graphics.interpolate.IInterpolatable#getValue()
   */
  @Override
  public Vector2d getValue() {
    // Returns a copy so callers that change the value do not change this vector.
    return copyVector();
  }

  @Override
  public Point2 copyPoint() {
    return copyVector();
  }

  //---- 呼び出し側の別名 ----

  public Vector2d scale(final double scale)
  {
    // Changes this vector, as scaleBy does.
    return scaleBy(scale);
  }

  public Vector2d scaled(final double scale)
  {
    // Returns a new vector, as times does.
    return times(scale);
  }

  public Vector2d add(final Point2 src)
  {
    // Changes this vector, as addBy does.
    return addBy(src);
  }

  public Vector2d divide(final double scale)
  {
    // Changes this vector, as divideBy does.
    return divideBy(scale);
  }

  /**
   * A normalized copy; this vector is left unchanged.
   */
  public Vector2d normalized()
  {
    return copyVector().normalize();
  }
}
