/*
 * Turns the points of a PointCurve into an LDPath of cubic Bézier segments. A first pass makes one
 * CurveVertex per point, marks corners, and sets each vertex's incoming and outgoing handles in
 * one of three ways: along a straight line to a neighbour, from a circle through the previous,
 * current and next points, or one third of the way to a neighbour when no circle center is found.
 * When smoothEnabled is set, a second pass pulls the handles of adjacent non-corner vertices
 * toward a shared target, scaled by tension. A last pass emits the segments. The static flags are
 * read on every build and, in developer mode, set by the three listener classes.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.framework.property.CheckBoxEditor;
import jp.lanlanex.framework.property.DoubleSliderEditor;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import a.Translator;

public class CurvePathBuilder2 {

  final static float sin30 = (float) Math.sin(30.0 * MathUtil.degToRad);
  final static Point2 negInfinityPoint = new Point2(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

  /**
   * Read on every buildPath call; in developer mode the listeners registered below overwrite them
   * at runtime, so the next build uses the new values.
   */
  static boolean smoothEnabled = true;
  static float tension = 0.75F;
  public static boolean useAltLength = false;

  /**
   * Scratch point handed to MathUtil.computeCircleCenter; buildPath then reads the circle center
   * from it, so every call shares this one object.
   */
  private static final Point2 zeroPoint = new Point2();

  // デバッグ用のプロパティを登録する
  static {
    // Editors exist only in developer mode; each listener writes one of the static flags and asks
    // for a repaint.
    if (DebugUtil.isDeveloperMode()) {
      PropertyEditor pe = PropertyEditor.getInstance();
      pe.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1175"), smoothEnabled, new SmoothEnabledListener()));
      pe.addProperty(new DoubleSliderEditor(Translator.tr2("CUBI-1176"), tension, 0.0, 1.0, new TensionListener()));
      pe.addProperty(new CheckBoxEditor(Translator.tr2("CUBI-1177"), useAltLength, new AltLengthListener()));
    }
  }


  public static LDPath buildPath(PointCurve pointCurve){
    CurvePt[] cPoints = pointCurve.points;
    boolean open = pointCurve.open;

    int cptNum = cPoints.length;

    LDPath path = new LDPath();

    // Fewer than three points give no distinct previous, current and next neighbours, so one point
    // yields a lone moveTo and two points a straight line.
    if(cptNum==0) return path;

    if(cptNum == 1)
      {
        path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);
        return path;
      }
    if(cptNum == 2)
      {
        path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);
        path.lineTo((float)cPoints[1].x, (float)cPoints[1].y);
        return path;
      }


    int len         = cptNum;
    int tmpvertexNum = 0;

    CurveVertex tmp;
    CurveVertex[] vertexList = new CurveVertex[len];

    // Negative infinity marks "not yet computed": only the first point solves against its previous
    // neighbour, and afterwards cprev_len is the previous iteration's cnext_len.
    float cprev_len = Float.NEGATIVE_INFINITY;
    // Scratch vectors reused by every branch below and by the smoothing pass; each use assigns
    // them before reading.
    Vector2d cprev, cnext;
    {
      cprev = new Vector2d();
      cnext = new Vector2d();
    }
    double diff;
    CurvePt pPrev,pNow,pNext;

    Point2 pZero = zeroPoint;


    for(int i=0;i<len;i++)
      {
        // Indices wrap modulo len, so point 0's previous neighbour is the last point even on an
        // open curve, whose ends become corners below.
        pPrev = cPoints[(i-1+len)%len]  ;
        pNow  = cPoints[(i+0)%len]  ;
        pNext = cPoints[(i+1)%len] ;

        if(cprev_len == Float.NEGATIVE_INFINITY)
          {
            cprev_len = (float) CircleSolver.solveRadius(pNow, pPrev);
          }

        float cnext_len = (float) CircleSolver.solveRadius(pNow, pNext);

        float alfNext1 = 0;
        float alfNext2 = 0;
        diff = 0;

        boolean cl = false;

        // tmpvertexNum equals i here, so vertexList ends with exactly one vertex per point.
        tmp = new CurveVertex((float)pNow.x,(float)pNow.y);
        vertexList[tmpvertexNum++] = tmp;

        // cl tells on which side of the line pPrev→pNext the point pNow lies; it picks the sign of
        // both circle-tangent handles.
        cl = GeometryUtils.isLeft(pPrev, pNext, pNow);

        //曲線の端をコーナーに
        if(  (open && (i==len-1 || i==0) ) || pNow.isCorner())
          {
            // Open ends and corner points get no handles here; the output loop treats a control X
            // of negative infinity as missing and draws that side from the vertex itself.
            tmp.corner = true;
          }
        else if(!pNow.isCorner() && !(open && i==0))
          {
            boolean check = false;

            //次の点まで直線
            if(pNow.isLineToNext())
              {
                // The incoming handle lies on the line through pNext and pNow, past pNow, at
                // alfNext1 times the pNow−pNext offset; e.g. cprev_len 30, cnext_len 60, pNow
                // (0,0) and pNext (60,0) give dist 10, alfNext1 1/6 and a handle at (−10,0).
                float dist = (1.0F/3.0F)*cprev_len;
                alfNext1 = dist/cnext_len;

                tmp.prevCtrlX = (float) (pNow.x + alfNext1 * (pNow.x - pNext.x) );
                tmp.prevCtrlY = (float) (pNow.y + alfNext1 * (pNow.y - pNext.y) );
                tmp.prevLen = dist;
                // Marking the vertex a corner keeps both smoothing loops from moving a handle that
                // must stay on the straight segment.
                tmp.corner = true;
              }
            //鋭角チェック
            else if (!(check = MathUtil.computeCircleCenter(pPrev, pNow, pNext, pZero)))
              {
                // ベジエの近似点
                tmp.prevCtrlX = (float) ((pPrev.x + pNow.x * 2) * (1.0f/3.0f));
                tmp.prevCtrlY = (float) ((pPrev.y + pNow.y * 2) * (1.0f/3.0f));
                tmp.prevLen = cprev_len * (1.0f/3.0f);
              }
            else
              {
                // cprev runs from the circle center to pNow and cnext from the center to pPrev;
                // the length of cnext is kept in diff and passed as l1 to both handle-length calls
                // for this point.
                cprev.x = pNow.x - pZero.x;
                cprev.y = pNow.y - pZero.y;
                cnext.x = pPrev.x - pZero.x;
                cnext.y = pPrev.y - pZero.y;

                diff = (float) cnext.length();

                float handleLen = computeHandleLength(pPrev, pNow, pNext, cprev, cnext, (float)diff);
                // Rotating the center-to-pNow vector by 90 degrees gives the circle's tangent at
                // pNow; it is scaled to handleLen with the sign chosen by cl, and the outgoing
                // handle takes the opposite sign, so the two handles point opposite ways.
                cprev.rotate90().normalize().scaleBy((cl) ? handleLen : -handleLen);

                tmp.prevCtrlX = (float) (pNow.x + cprev.x);
                tmp.prevCtrlY = (float) (pNow.y + cprev.y);
                tmp.prevLen = handleLen;
              }

            // The segment from pPrev to pNow is straight, so the outgoing handle lies on its
            // extension past pNow at alfNext2 times the pNow−pPrev offset, mirroring the incoming
            // case.
            if(pPrev.isLineToNext())
              {
                float dist = (1.0F/3.0F)*cnext_len;
                alfNext2 = dist/cprev_len;

                tmp.nextCtrlX = (float) (pNow.x + alfNext2 * (pNow.x - pPrev.x) );
                tmp.nextCtrlY = (float) (pNow.y + alfNext2 * (pNow.y - pPrev.y) );
                tmp.nextLen = dist;
                tmp.corner = true;
              }
            else if (check || (check = MathUtil.computeCircleCenter(pPrev, pNow, pNext, pZero)))
              {
                cprev.x = pNow.x - pZero.x;
                cprev.y = pNow.y - pZero.y;
                cnext.x = pNext.x  - pZero.x;
                cnext.y = pNext.y  - pZero.y;

                float handleLen = computeHandleLength(pPrev, pNow, pNext, cprev, cnext, (float) diff);
                cprev.rotate90().normalize().scaleBy((cl) ? -handleLen : handleLen);

                tmp.nextCtrlX= (float) (pNow.x  + cprev.x);
                tmp.nextCtrlY = (float)(pNow.y + cprev.y);
                tmp.nextLen  = handleLen;
              }
            else
              {
                // With no circle center, the outgoing handle sits one third of the way toward
                // pNext, and nextLen is a third of cnext_len.
                tmp.nextCtrlX = (float) ((pNext.x + pNow.x * 2) * (1.0f/3.0f));
                tmp.nextCtrlY = (float) ((pNext.y + pNow.y * 2) * (1.0f/3.0f));
                tmp.nextLen = cnext_len * (1.0f/3.0f);
              }

          }
        else
          {
            tmp.prevCtrlX = (float) pNow.x;
            tmp.prevCtrlY = (float) pNow.y;
            tmp.prevLen = 0;
            tmp.corner = true;

            tmp.nextCtrlX = (float) pNow.x;
            tmp.nextCtrlY = (float) pNow.y;
            tmp.nextLen   = 0;
          }
        // Carrying cnext_len forward means each neighbour pair after the first is solved only
        // once.
        cprev_len = cnext_len;
      }

    // 頂点スムーズ化 ////////////////////////////
    CurveVertex p,n;

    // Two loops: the first stores correction vectors for each pair of adjacent non-corner
    // vertices, the second applies them per vertex; an exception is printed and the handles keep
    // what was already set, so a path is still built.
    if(smoothEnabled)
      {
        try
          {
            int t = tmpvertexNum;

            // Pairs wrap from the last vertex to the first; on an open curve that pair holds the
            // corner ends and is skipped.
            for(int i=0;i<t;i++){
              p = vertexList[(i+0)%tmpvertexNum];
              n = vertexList[(i+1)%tmpvertexNum];

              if(!p.corner && !n.corner){
                cprev.x = p.nextCtrlX - p.x;
                cprev.y = p.nextCtrlY - p.y;

                cnext.x = n.prevCtrlX - n.x;
                cnext.y = n.prevCtrlY- n.y;

                // The target is the midpoint of p and n plus the mean of their handle offsets
                // scaled by 3/2, and each tangent field is the shift that brings a handle to two
                // thirds of the way toward it. E.g. p (0,0) with handle (1,1) and n (3,0) with
                // handle (−1,0) give target (1.5,0.75), so p.prevTangent is (0,−0.5) and
                // n.nextTangent is (0,0.5), the shifts that would bring both handle heights to
                // 0.5.
                float limit = 2.0f / 3.0f;
                float limitInv = 1.0f / limit;

                // 両制御点から共通の目標点を求め、そこへ向かう補正量を出す
                float x = (float) (((p.x+n.x) + (cprev.x+cnext.x)*limitInv)/2.0);
                float y = (float) (((p.y+n.y) + (cprev.y+cnext.y)*limitInv)/2.0);

                p.prevTangentX = (float) ((x - p.x)*limit - cprev.x);
                p.prevTangentY = (float) ((y - p.y)*limit - cprev.y);
                n.nextTangentX = (float) ((x - n.x)*limit - cnext.x);
                n.nextTangentY = (float) ((y - n.y)*limit - cnext.y);
              }
            }

            for(int i=0;i<t;i++){
              tmp = vertexList[i];

              // Zero lengths are skipped so that diff and its inverse stay finite.
              if(!tmp.corner && tmp.prevLen != 0 && tmp.nextLen != 0){
                diff =  tmp.prevLen / tmp.nextLen;

                float diff_inv = (float) (1.0 / diff);

                // The correction c = tension/2·(nextTangent − diff·prevTangent) is added to the
                // incoming handle and −c/diff to the outgoing one; if the outgoing offset was
                // −1/diff times the incoming offset before, it still is afterwards.
                cprev.x = tension*0.5f*(tmp.nextTangentX + (-(float) diff)*tmp.prevTangentX);
                cprev.y = tension*0.5f*(tmp.nextTangentY + (-(float) diff)*tmp.prevTangentY);

                tmp.prevCtrlX += cprev.x;
                tmp.prevCtrlY += cprev.y;

                tmp.nextCtrlX += (-diff_inv) * cprev.x;
                tmp.nextCtrlY += (-diff_inv) * cprev.y;
              }
            }
          } catch (Exception e)
          {
            e.printStackTrace();
          }
      }
    //////////////パスオブジェクト/////////////////////////////

    path.moveTo((float)cPoints[0].x, (float)cPoints[0].y);

    CurveVertex sp;
    CurveVertex ep = vertexList[0];

    // A closed curve takes one extra step so that the last segment returns to vertex 0 through i %
    // tmpvertexNum.
    int max = open ? tmpvertexNum : tmpvertexNum+1;

    for(int i=1;i<max;i++){
      sp = ep;
      ep = vertexList[i%tmpvertexNum];

      // Negative infinity in a control X means that handle is missing: both missing gives a line,
      // and one missing uses the vertex itself as that control point.
      if(sp.nextCtrlX == Float.NEGATIVE_INFINITY){
        if(ep.prevCtrlX == Float.NEGATIVE_INFINITY){
          //直線
          path.lineTo(ep.x, ep.y);
        }else{
          //始点が角、終点が曲線
          path.curveTo(
                 sp.x,
                 sp.y,
                 ep.prevCtrlX,
                 ep.prevCtrlY,
                 ep.x,
                 ep.y
                 );
        }
      }else if(ep.prevCtrlX == Float.NEGATIVE_INFINITY){
        //始点が曲線、終点が角
        path.curveTo(
               sp.nextCtrlX,
               sp.nextCtrlY,
               ep.x,
               ep.y,
               ep.x,
               ep.y
               );
      }else{
        path.curveTo(
               sp.nextCtrlX,
               sp.nextCtrlY,
               ep.prevCtrlX,
               ep.prevCtrlY,
               ep.x,
               ep.y
               );
      }
    }

    if(!open) path.closePath();

    return path;
  }

  // 角度ごとの長さ係数テーブルを作る
  private static void initLengthTable() {
    // Samples 1000 angles r from 0 to π inclusive (i = 999 gives π); each entry is the constant
    // times tan(r/2), written as sin/(1+cos) or as the equal form (1−cos)/sin depending on whether
    // sin r is below 0.5.
    lengthTable = new float[1000];
    double integral;
    double r;
    double value;

    for (int i = 0; i < 1000; i++){
      r = Math.PI / 999 * i;
      integral = 0.8488263487815857;
      value = Math.cos(r);
      if (Math.sin(r) < 0.5) value = (float) (integral * Math.sin(r) / (1 + value));
      else value = (float) (integral * (1 - value) / Math.sin(r));

      lengthTable[i] = (float) value;
    }
  }


  /**
   * Filled lazily by the first lengthByArea call and shared afterwards.
   */
  static float[] lengthTable;

  /**
   * Picks the table-based or the direct formula by useAltLength; buildPath passes a as the
   * center-to-pNow vector, b as the vector from the center to the neighbour, and l1 as diff.
   */
  private static float computeHandleLength(CurvePt startVertex,
                                           CurvePt crossVertex,
                                           CurvePt endVertex,
                                           Vector2d a, Vector2d b, float l1){

    if(useAltLength){
      return lengthByArea(startVertex, crossVertex, endVertex, a, b, l1);
    }else{
      return lengthByAngle(startVertex, crossVertex, endVertex, a, b, l1);
    }
  }

  /**
   * テーブル参照による長さ計算
   */
  private static float lengthByArea(CurvePt startVertex,
                                    CurvePt crossVertex,
                                    CurvePt endVertex,
                                    Vector2d a, Vector2d b, float l1){

    if(lengthTable == null) initLengthTable();

    float diff = AngleUtil.angleBetween(a.x,a.y,b.x,b.y,false);
    int iang;
    float ang;
    double fang;

    // Half the angle between a and b; when it is zero, a third of |a−b| is returned instead.
    diff  =  0.5f * diff;

    if(diff==0.0){
      return (float) Math.sqrt((a.x-b.x)*(a.x-b.x)+(a.y-b.y)*(a.y-b.y)) / 3.0F;
    }

    // Maps the half angle onto table indices, 999 per π, and interpolates linearly between
    // neighbouring entries; e.g. a half angle of π/2 gives fang 499.5, halfway between entries 499
    // and 500.
    fang = 999.0f * diff / Math.PI;

    iang = (int) (fang);
    if (fang-iang>0){
      ang = (float) (lengthTable[iang] + (lengthTable[iang+1] - lengthTable[iang]) * (fang - iang));
    } else ang = lengthTable[iang];

    // A negative dot product of start−cross and end−cross means the angle at crossVertex is
    // obtuse, and l1 times the table value is returned.
    if ((startVertex.x-crossVertex.x) * (endVertex.x-crossVertex.x) + (startVertex.y-crossVertex.y) * (endVertex.y-crossVertex.y) < 0){
      return l1 * ang;
    }else{
      float lang_P  = AngleUtil.angleBetween(startVertex.x - crossVertex.x, startVertex.y-crossVertex.y, endVertex.x -crossVertex.x, endVertex.y-crossVertex.y,false);
      // simple becomes the squared distance from crossVertex to the midpoint of start and end; the
      // result scales l1³/simple by the table value and by the angle at crossVertex.
      double simple = 0.5d*((startVertex.x + endVertex.x) - 2*crossVertex.x);
      simple *= simple;

      simple += 0.5d*((startVertex.y + endVertex.y) - 2*crossVertex.y)*(0.5d*((startVertex.y + endVertex.y) - 2*crossVertex.y));
      return (float) (l1 * l1 * l1 / simple * ang * lang_P / 1.5707963705062866);
    }
  }

  /**
   * 角度による長さ計算
   */
  private static float lengthByAngle(CurvePt startVertex,
                                     CurvePt crossVertex,
                                     CurvePt endVertex,
                                     Vector2d a, Vector2d b, float l1){

    float diff = AngleUtil.angleBetween(a,b, false);
    diff  =  0.5f * diff;

    if(diff == 0){
      return (float) Math.sqrt((a.x-b.x)*(a.x-b.x)+(a.y-b.y)*(a.y-b.y)) / 3.0F;
    }

    // The obtuse case returns (4/3)·l1·(1−cos)/sin of the half angle, i.e. (4/3)·l1·tan of a
    // quarter of the angle between a and b; e.g. a right angle with l1 of 10 gives about 5.52.
    float cosf = (float)Math.cos(diff);
    float sinf = (float)Math.sin(diff);

    if ((startVertex.x-crossVertex.x) * (endVertex.x-crossVertex.x) + (startVertex.y-crossVertex.y) * (endVertex.y-crossVertex.y) < 0){
      return l1 * (4.0f / 3.0f) * (1.0f - cosf) / sinf;
    }else{
      float alpha = AngleUtil.angleBetween(startVertex.x - crossVertex.x,
                                           startVertex.y-crossVertex.y,
                                           endVertex.x -crossVertex.x,
                                           endVertex.y-crossVertex.y,
                                           false);

      // This uses the same midpoint-distance factor as lengthByArea, then multiplies the constant
      // times tan(diff/2), computed directly instead of from the table, by the angle at
      // crossVertex, with no further division.
      double simple = 0.5f * ((startVertex.x + endVertex.x) - 2 * crossVertex.x);
      simple *= simple;
      simple += 0.5f * ((startVertex.y + endVertex.y) - 2 * crossVertex.y) *
        ( 0.5f * ((startVertex.y + endVertex.y) - 2 * crossVertex.y));

      simple = l1 * l1 * l1 / simple;

      if (sinf < 0.5f){
        return (float) (simple * 0.8488263487815857 * sinf * alpha / (1 + cosf));
      }else{
        return (float) (simple * 0.8488263487815857 * (1 - cosf) * alpha / sinf);
      }
    }
  }
}
