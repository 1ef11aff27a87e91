/*
 * Base data holding a 2D transform plus origin, scale, rotation and handle length, and drawing an
 * on-screen handle along the transform's local direction. draw gets the direction from
 * findDirection, which is the image of a small vertical step from the origin. It passes that
 * direction and the handle length to drawHandle, which moves and rotates the Graphics2D before
 * painting a cross, a shaft and circles. findDirection and solveInverse probe the transform with
 * ever smaller offsets until the image moves, and throw TransformException when no probe does. All
 * the fields, including the transform, are read from and written to XML under fixed element names.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BDAffine extends AbstractTransformData {
  /** このBaseDataのTransform機能を使用して計算されたTransformData */
  ITransform transform;
  /**
   * The field is final, so setOrigin and read copy coordinates into it rather than replace the
   * object.
   */
  final Point2 origin = new Point2(0, 0);
  float scaleX = 1f;
  float scaleY = 1f;
  float rotate = 0f;
  /**
   * This is the shaft length before the view scale is applied; drawHandle multiplies it by the
   * mean of the view's x and y scales.
   */
  float handleLength = 50f;

  public BDAffine(){
  }

  public BDAffine(IDa.BaseData id, IDa.BaseData targetBaseId) {
    super(id, targetBaseId);
  }

  @Override
  public void reset(){
    // Revert機能なし
  }

  // ***********************************************************************
  /**
   * ハンドルを表示する。
   * 
   * @param g        Graphicsオブジェクト
   * @param trans2d  拡大率を取得するためのTransform
   * @param grabbing trueなら選択中の表示
   */
  public void draw(Graphics2D g, AffineMatrix trans2d, boolean grabbing){
    // Any TransformException from getDirection, including the one thrown when no probe moves, is
    // printed, and the handle is then not drawn.
    try {
      ITransform trans = getTransform();
      Vector2d direction = getDirection();
      double hlen = getHandleLength();
      // Red marks a handle being dragged, black an idle one.
      LDColor color = (grabbing) ? LDColor.LD_RED_ALIAS : LDColor.LD_BLACK_ALIAS;
      BDAffine.drawHandle(g, trans, direction, color, hlen, trans2d, grabbing);
    } catch (TransformException e) {
      e.printStackTrace();
    }
  }

  // 中心位置(0, 0)に描画されるハンドルを、パラメータで指定された描画で描くだけの機能
  public static void drawHandle(Graphics2D g, ITransform trans, Vector2d direction, LDColor color, double hlen, AffineMatrix trans2d, boolean grabbing){
    try {
      Point2 center = new Point2(0, 0);
      Point2 zero = new Point2(center.x, center.y);
      // 実頂点座標へ
      trans.transformPoint(zero, zero);
      // Modelまでの拡大・回転を算入
      trans2d.transformPoint(zero, zero);

      // The transform is saved so the translate and rotate below can be undone at the end; every
      // shape is drawn in this local frame, with the handle centre at (0, 0).
      AffineTransform at = g.getTransform();
      /// handleの幾何学配置計算ここから ///
      double rad = Math.atan2(direction.y, direction.x);
      double radOffset = Math.PI * 0.5;
      // Subtracting a quarter turn makes the rotation carry local +y onto direction, since (0, 1)
      // rotated by atan2(dy, dx) - π/2 is (cos, sin) of that angle. The shaft from (0, 0) to (0,
      // len) therefore points along direction. len is truncated: with hlen 50 and view scales 2
      // and 1, it is (int)(1.5 * 50) = 75.
      rad = rad - radOffset;
      
      // ここだけ整数計算。
      int len = (int)((trans2d.getScaleX() + trans2d.getScaleY()) * 0.5 * hlen);

      // The origin moves to the handle centre, the point (0, 0) after it went through trans and
      // then trans2d.
      g.translate(zero.x, zero.y);
      g.rotate(rad);

      /// handleの幾何学配置計算ここまで ///

      LDColor cShaft = color;
      Color cMark = (grabbing) ? Color.BLACK : Color.WHITE;

      // scale cross line info
      {
        g.setColor(cShaft);
        // Cross arms are 30 pixels while grabbing and 15 otherwise; the vertical arm runs toward
        // -y, opposite the shaft.
        int smark = (grabbing) ? 30 : 15;

        // 縦線の描画
        Point2 p0 = new Point2(0, -smark);
        Point2 p1 = new Point2(0, 0);
        g.drawLine((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);

        // 横線の描画
        p0 = new Point2(-smark, 0);
        p1 = new Point2(smark, 0);
        g.drawLine((int)p0.x, (int)p0.y, (int)p1.x, (int)p1.y);
      }

      /// handleの内容描画ここから(原点中心に行う) ///
      {
        int no = (grabbing) ? 2 : 1;

        Stroke bak = g.getStroke();

        // The shaft is 2 pixels wide while grabbing and 1 otherwise, and the previous stroke is
        // restored right after, so the circles use it.
        g.setStroke(new BasicStroke(no));

        // 回転の軸描画
        g.drawLine(0, 0, 0, len);

        g.setStroke(bak);
      }

      {
        // 軸上の円(中心の編集ハンドル)を描く
        int  z  = (grabbing) ? 3 : 1;
        // The centre mark is a circle of radius zz (4 or 3) in the shaft colour, under a circle of
        // radius z (3 or 1) that is black when grabbing and white when idle.
        int  zz = (grabbing) ? 4 : 3;

        // 背景の円
        g.setColor(cShaft);
        g.fillOval(0 -zz, 0 -zz, 2*zz, 2*zz);

        // 中心の円
        g.setColor(cMark);
        g.fillOval(0 -z,0 -z,2*z,2*z);

        {
          // 末端にある円を描く
          int  z2  = (grabbing) ? 3 : 1;
          // At the shaft tip the white inner circle has radius 2 while grabbing and 0 otherwise,
          // so an idle handle shows only a one-pixel coloured dot there.
          int  x2  = (grabbing) ? 2 : 0;

          // 背景の円
          g.setColor(cShaft);
          g.fillOval(0 -z2, len -z2, 2*z2, 2*z2);
          // 白い円
          g.setColor(Color.WHITE);
          g.fillOval(0 -x2, len -x2, 2*x2, 2*x2);
        }
        /// handleの内容描画ここまで(原点中心に行う) ///
      }

      // The caller's transform is restored so later drawing is not translated or rotated.
      g.setTransform(at);
      /// 描画処理ここまで ///

    }catch(Exception e){
      // Failures are printed only in developer mode; otherwise they are dropped silently.
      if(DebugUtil.isDeveloperMode()){
        e.printStackTrace();
      }
    }
  }

  // ***********************************************************************

  // このBaseDataのTransformでの方向を得る
  public Vector2d getDirection() throws TransformException {
    ITransform trans = getTransform();
    return findDirection(trans);
  }

  // (0, 0)近くの点を変形し、変形後の原点からの差を方向として得る
  // 得られたベクトルは正規化されていない
  public static Vector2d findDirection(ITransform trans) throws TransformException {
    // This is the origin's image; each probe is compared with it, and the first probe whose image
    // differs gives the result.
    Point2 baseOffset = new Point2(0, 0);
    trans.transformPoint(baseOffset, baseOffset);

    // 結果得られる方向ベクトル
    Vector2d result = new Vector2d();

    Point2 pv = new Point2();
    // マイナス
    int ITER_COUNT = 3;
    pv.x = 0;
    // Probes y = -0.1, -0.01, -0.001. The test is on the offset of the transformed point from
    // baseOffset.
    pv.y = -0.1f;
    // The first pass tries y = -0.1, -0.01 and -0.001 and returns the raw offset; probes whose
    // transform throws are skipped.
    for(int x=0 ; x<ITER_COUNT ; x++){
      try
      {
        trans.transformPoint(pv, result);
        if(result.x != baseOffset.x || result.y != baseOffset.y){
          return new Vector2d(result.x - baseOffset.x, result.y - baseOffset.y);
        }
      }
      catch (TransformException e)
      {
        // do nothing
      }
      pv.y *= 0.1;
    }

    // プラス
    pv.x = 0;
    // The second pass tries y = 1.0, 0.1 and 0.01 and negates the offset, so the result still
    // points along the image of a step toward -y.
    pv.y = 1.0;
    for(int x=0 ; x<ITER_COUNT ; x++){
      try
      {
        trans.transformPoint(pv, result);
        if(result.x != baseOffset.x || result.y != baseOffset.y){
          return new Vector2d(-(result.x - baseOffset.x), -(result.y - baseOffset.y));
        }
      }
      catch (TransformException e)
      {
        // do nothing
      }
      pv.y *= 0.1;
    }

    // マイナス
    ITER_COUNT = 3;
    pv.x = 0;
    // The last two passes try y = -0.001, -0.0001 and -0.00001, then +0.001, +0.0001 and +0.00001,
    // with the positive side negated as before.
    pv.y = -0.001;
    for(int x=0 ; x<ITER_COUNT ; x++){
      try
      {
        trans.transformPoint(pv, result);
        if(result.x != baseOffset.x || result.y != baseOffset.y){
          return new Vector2d(result.x - baseOffset.x, result.y - baseOffset.y);
        }
      }
      catch (TransformException e)
      {
        // do nothing
      }
      pv.y *= 0.1;
    }

    // プラス
    pv.x = 0;
    pv.y = 0.001;
    for(int x=0 ; x<ITER_COUNT ; x++){
      try
      {
        trans.transformPoint(pv, result);
        if(result.x != baseOffset.x || result.y != baseOffset.y){
          return new Vector2d(-(result.x - baseOffset.x), -(result.y - baseOffset.y));
        }
      }
      catch (TransformException e)
      {
        // do nothing
      }
      pv.y *= 0.1;
    }

    // This is reached when every probe throws or lands exactly on the origin's image, as under a
    // transform that maps all these points to one spot.
    throw new TransformException(Translator.tr2("CUBI-1251"));
  }

  // ***********************************************************************

  /**
   * pからdirection方向へずらした点を変形し、pの変形後の位置からの差を得る。
   * 差が得られない場合はずらす幅を小さくして繰り返す。
   * 
   * @param trans        変換器
   * @param p            基準になる点
   * @param direction    基準からずらす方向ベクトル
   * @return 変形後の差のベクトル
   * @throws TransformException 変換がうまく出来ない場合
   */
  public static Vector2d solveInverse(ITransform trans, Point2 p, Vector2d direction) throws TransformException {
    // pの変形後の位置
    Point2 vpc = new Point2(p);
    // A new Point2 built from p is transformed, so p is left as passed; a failure here propagates,
    // unlike failures of the probes below.
    trans.transformPoint(vpc, vpc);

    Vector2d r = new Vector2d();
    Vector2d v = new Vector2d();
    double scale = 1;
    double baseScale = 1;

    double searchScale = 1d;

    int ITER_COUNT = 10;
    // Each round tries p + scale*direction, then p - scale*direction, negating the second result
    // so both point along direction's image. Over the ten rounds scale runs 1, 0.1, 0.01 down to
    // 1e-9.
    for(int x=0 ; x<ITER_COUNT ; x++){
      try {
        v.x = p.x + (scale * direction.x);
        v.y = p.y + (scale * direction.y);

        trans.transformPoint(v, r);
        r.subtract(vpc);
        if(!r.isZero()){
          return r;
        }
      }
      catch (TransformException e)
      {
      }
      try
      {
        v.x = p.x - (scale * direction.x);
        v.y = p.y - (scale * direction.y);

        trans.transformPoint(v, r);
        r.subtract(vpc);
        if(!r.isZero()){
          r.negate();
          return r;
        }
      }
      catch (TransformException e)
      {
      }
      // These three lines divide the step by ten for the next round.
      searchScale = baseScale * 0.1;
      baseScale = searchScale;
      scale = baseScale;
    }

    throw new TransformException(Translator.tr2("CUBI-1251"));
  }

  public void setOrigin(Point2 origin) {
    // Only the coordinates are copied, so the caller's Point2 is not kept.
    this.origin.x = origin.x;
    this.origin.y = origin.y;
  }

  public void setScale(double x, double y) {
    // The values are narrowed to float, so double precision is lost.
    this.scaleX = (float)x;
    this.scaleY = (float)y;
  }

  public void setRotate(float radian) {
    this.rotate = radian;
  }

  @Override
  public ITransform getTransform() {
    return transform;
  }

  public void setTransform(ITransform transform) {
    this.transform = transform;
  }

  // ***********************************************************************

  @Override
  public void read(final XsReader in, final Element p) throws XmlSerializeException  {
    // The base class fields sit in a separate super element; write builds it with addSuper and
    // writes the same keys, so the two methods must change together.
    super.read(in, in.getSuperElement(p));

    transform = (ITransform)in.readObject(p, "transformToDst");
    final Point2 origin = (Point2)in.readObject(p, "origin");
    this.origin.setLocation(origin);
    scaleX = in.readFloat(p, "scaleX");
    scaleY = in.readFloat(p, "scaleY");
    rotate = in.readFloat(p, "rotate");

    handleLength = in.readFloat(p, "handleLengthOnDst");
  }

  @Override
  public void write(final XsWriter out, final Element p) throws XmlSerializeException  {
    super.write(out, out.addSuper(p));

    out.writeObject(p, "transformToDst", transform);
    out.writeObject(p, "origin", origin);
    out.writeFloat(p, "scaleX", scaleX);
    out.writeFloat(p, "scaleY", scaleY);
    out.writeFloat(p, "rotate", rotate);

    out.writeFloat(p, "handleLengthOnDst", handleLength);
  }

  // ***********************************************************************

  @Override
  public String toString() {
    return "BaseData(BDTransform) : " + getBaseData();
  }

  public float getHandleLength() {
    return handleLength;
  }

  public void setHandleLength(float handleLength) {
    this.handleLength = handleLength;
  }
}
