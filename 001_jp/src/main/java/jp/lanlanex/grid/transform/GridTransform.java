/*
 * Deforms points by mapping them between two grids. A point is located in the source grid's local
 * coordinates and re-evaluated at the same local coordinates in the destination grid, and the
 * inverse does the same with the grids swapped. When the SDK 2.0 flag is on and the direct lookup
 * fails, each direction falls back to the grid caches for both the lookup and the evaluation.
 * transformPoint and inverseTransformPoint pick between two implementations by an editor flag. The
 * grids are serialized, interpolated and copied together with a column and row index pair.
 */
package jp.lanlanex.grid.transform;

import a.Translator;

import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.AbstractTransform;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.bezierGrid.SimpleGrid;
import jp.lanlanex.grid.boxGrid.RectangleGrid;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * 変換元グリッドと変換先グリッドによる変形
 */
public class GridTransform extends AbstractTransform
{
   /**
    * DEBUG only controls the startup message and an extra lookup made before a forward-mapping
    * failure is thrown.
    */
   private static boolean DEBUG = false;   
   static { if (DEBUG) System.out.println(" < DEBUG : jp.lanlanex.grid.transform.GridTransform > "); }
   
   // 変換元のグリッド
   IGrid srcGrid;
   // 変換先のグリッド
   IGrid dstGrid;
   
   /**
    * -1 is kept when no column or row is given, that is after the no-argument constructor and when
    * reading data older than version 1001.
    */
   int transformCol = -1;
   int transformRow = -1;

   public GridTransform() { }
	
   public GridTransform(Bounds refGridBounds, IGrid grid, int col, int row)
   {
      // The source grid is a rectangle over the reference bounds, so the forward map sends that
      // rectangle's local coordinates onto grid.
      this.srcGrid = new RectangleGrid(refGridBounds);
      this.dstGrid = grid;
      this.transformCol = col;
      this.transformRow = row;
   }
   
   public void addTransform(ITransform transform) throws TransformException
   {
      // Only a SimpleGrid destination can absorb a transform: the grid itself is changed in place,
      // and this transform's opacity and scale are multiplied by the added one's.
      if (dstGrid instanceof SimpleGrid) {
         ((SimpleGrid)dstGrid).transform( transform);
         opacity *= transform.getOpacity();
         scale   *= transform.getScale();
      }else{
         throw new RuntimeException("Illegal state , not impl : " + dstGrid );    
      }
   }
  
   /**
    * 順方向の変換を行う
    * このトランスフォームで定めた変換を行います.
    *
    *  @param src 元画像座標
    *  @param dst 変換結果の格納先
    */
   @Override
   public Point2 transformPoint(Point2 src, Point2 dst) throws TransformException
   {
      // The flag picks transformForwardAlt, which runs the same steps as transformForward.
      if(ReleaseNotes.isDrawMethod2_0Editor())
         return transformForwardAlt(src, dst);
      else
         return transformForward(src, dst);
   }

   /**
    * 逆方向の変換を行う
    * 
    * このトランスフォームの逆方向の変換を行います.
    *
    *  @param src 元画像座標
    *  @param dst 変換結果の格納先
    */
   @Override
   public Point2 inverseTransformPoint(Point2 src, Point2 dst) throws TransformException
   {
      // The flag picks transformInverseDebug, which follows the steps of transformInverse and adds
      // a console print of the fallback grid coordinates.
      if(ReleaseNotes.isDrawMethod2_0Editor()){
         return transformInverseDebug(src, dst);
      }else{
         return transformInverse(src, dst);
      }
   }

   /**
    *
    * 順方向の変換を行う
    *
    *  @param src 元画像座標
    *  @param dst 変換結果の格納先
    */
   public Point2 transformForward(Point2 src, Point2 dst) throws TransformException
   {
      if (dst == null) dst = new Point2();
      double x = src.x;
      double y = src.y;
      
      //1.グリッド範囲内か否か
      double[] gridResult = new double[2];
      // toLocal returns null when the point lies outside the source grid; the returned array, not
      // the one passed in, is used afterwards.
      gridResult = srcGrid.toLocal(x, y, gridResult);
      boolean isFirstFail = false;
      boolean sdk20 = ReleaseNotes.isSdk20();
      // With the SDK 2.0 flag, a point outside the grid is retried through the cache. isFirstFail
      // records this so the evaluation below also goes through the destination grid's cache.
      if(sdk20 && gridResult==null){
         isFirstFail=true;
         gridResult = srcGrid.getCache().modelToGrid(x, y, gridResult);
      }

      //2.ターゲットグリッド上での座標へ変換
      double[] result = new double[2];
      // Grid-local coordinates found in the source grid are evaluated in the destination grid,
      // which gives the deformed point.
      if (gridResult != null) {
         if(sdk20 && isFirstFail){
            result =  dstGrid.getCache().evalPoint(gridResult[0], gridResult[1], result);
         }else{
            result =  dstGrid.toGlobal(gridResult[0], gridResult[1], result);
         }
         if (result != null) {
            dst.x = result[0];
            dst.y = result[1];
            return dst;
         }
         else {
            // A null result from the destination grid is reported as a failure rather than
            // returning dst unchanged.
            throw new TransformException( Translator.tr2("CUBI-1180") );
         }
      }
      else {
         // This lookup only repeats the failed one when DEBUG is on; its result is not used, and
         // the exception below is thrown either way.
         if (DEBUG) {
            srcGrid.toLocal(x, y, result);
         }

         // The message ends with the source point as formatted by ModelUtil.
         throw new TransformException( Translator.tr2("CUBI-1181") + ModelUtil.format(src) );
      }
   }
  
   /**
    * 逆方向の変換をおこなう。
    * （dstGridの座標空間で解釈する座標をsrcGridの空間の座標へ変換する）
    */
   public Point2 transformInverse(Point2 src, Point2 dst) throws TransformException
   {
      // 逆変換により求める点をPdash、src側のグリッドをG1、dst側のグリッドをG2とします。
      // 求めるものはPdash(x;G1)、ただし与えられるのはP(x;G2)。
      //
      // 従ってP(x;G2)がG2内にあるかどうかをまず調べます。
      // 内部に存在しない場合、例外を飛ばします。

      if (dst == null) {
         // dst is allocated only when the caller passes none; otherwise the caller's object is
         // overwritten and returned.
         if ( src instanceof Point2 ) { dst = new Point2(); }
         else { dst = new Point2(); }
      }      
      double x = src.getX();
      double y = src.getY();
      
      //1.グリッド範囲内か否か
      double[] gridResult = new double[2];
      // The inverse starts from the destination grid. A point outside it gives null and, unless
      // the cache fallback finds it, ends in the exception at the bottom.
      gridResult = dstGrid.toLocal(x,y,gridResult);
      boolean isFirstFail = false;
      boolean sdk20 = ReleaseNotes.isSdk20();
      if(sdk20 && gridResult==null){
         isFirstFail=true;
         gridResult = dstGrid.getCache().modelToGrid(x,y,gridResult);
      }

      //2.ターゲットグリッド上での座標へ変換
      if(gridResult!=null){
         double[] result = new double[2];
         // Mirrors the forward case: if the cache lookup found the coordinates, the source grid's
         // cache evaluates them too.
         if(sdk20 && isFirstFail){
            result = srcGrid.getCache().evalPoint(gridResult[0], gridResult[1], result);
         }else{
            result = srcGrid.toGlobal(gridResult[0], gridResult[1], result);
         }
         if ( result != null ) {
            // x and y were read before any writes, so src and dst may be the same point.
            dst.setLocation( result[0], result[1] );
            return dst;
         }
         else {
            throw new TransformException( Translator.tr2("CUBI-1182") + src );
         }
      }
      // グリッド外座標が与えられている
      // 変換不可能
      else {
         throw new TransformException( Translator.tr2("CUBI-1183") +  src );
      }
   }
   
   /**
    * Uses the same lookup, fallback and evaluation as transformForward; transformPoint selects
    * between the two.
    */
   public Point2 transformForwardAlt(Point2 src, Point2 dst) throws TransformException
   {
      if (dst == null) dst = new Point2();
      double x = src.x;
      double y = src.y;
      
      //1.グリッド範囲内か否か
      double[] gridResult = new double[2];
      gridResult = srcGrid.toLocal(x, y, gridResult);
      boolean isFirstFail = false;
      boolean sdk20 = ReleaseNotes.isSdk20();
      if(sdk20 && gridResult==null){
         isFirstFail=true;
         gridResult = srcGrid.getCache().modelToGrid(x, y, gridResult);
      }

      //2.ターゲットグリッド上での座標へ変換
      double[] result = new double[2];
      if (gridResult != null) {
         if(sdk20 && isFirstFail){
            result = dstGrid.getCache().evalPoint(gridResult[0], gridResult[1], result);
         }else{
            result = dstGrid.toGlobal(gridResult[0], gridResult[1], result);
         }
         if (result != null) {
            dst.x = result[0];
            dst.y = result[1];
            return dst;
         }
         else {
            throw new TransformException( Translator.tr2("CUBI-1180") );
         }
      }
      else {
         if (DEBUG) {
            srcGrid.toLocal(x, y, result);
         }

         throw new TransformException( Translator.tr2("CUBI-1181") + ModelUtil.format(src) );
      }
   }
   
   /**
    * Follows the steps of transformInverse and also prints the grid coordinates found by the cache
    * fallback.
    */
   public Point2 transformInverseDebug(Point2 src, Point2 dst) throws TransformException
   {
      // 逆変換により求める点をPdash、src側のグリッドをG1、dst側のグリッドをG2とします。
      // 求めるものはPdash(x;G1)、ただし与えられるのはP(x;G2)。
      //
      // 従ってP(x;G2)がG2内にあるかどうかをまず調べます。
      // 内部に存在しない場合、例外を飛ばします。

      if (dst == null) {
         if ( src instanceof Point2 ) { dst = new Point2(); }
         else { dst = new Point2(); }
      }      
      double x = src.getX();
      double y = src.getY();
      
      //1.グリッド範囲内か否か
      double[] gridResult = new double[2];
      gridResult = dstGrid.toLocal(x,y,gridResult);
      boolean isFirstFail = false;
      boolean sdk20 = ReleaseNotes.isSdk20();
      if(sdk20 && gridResult==null){
         isFirstFail=true;
         gridResult = dstGrid.getCache().modelToGrid(x,y,gridResult);
         // Printed only when the cache fallback found coordinates.
         if(gridResult!=null) System.out.printf("st01 (2.0): %.3f %.3f\t\t\t\t\t@GridTransform\n",gridResult[0],gridResult[1]);
      }

      //2.ターゲットグリッド上での座標へ変換
      if(gridResult!=null){
         double[] result = new double[2];
         if(sdk20 && isFirstFail){
            result = srcGrid.getCache().evalPoint(gridResult[0], gridResult[1], result);
         }else{
            result = srcGrid.toGlobal(gridResult[0], gridResult[1], result);
         }
         if ( result != null ) {
            dst.setLocation( result[0], result[1] );
            return dst;
         }
         else {
            throw new TransformException( Translator.tr2("CUBI-1182") + src );
         }
      }
      // グリッド外座標が与えられている
      // 変換不可能
      else {
         throw new TransformException( Translator.tr2("CUBI-1183") +  src );
      }
   }
   
   @Override
   public boolean isInside(Point2 ch,boolean inverse)
   {
      // Containment uses only the direct toLocal test; the cache fallback of the transform methods
      // is not consulted here.
      double[] res = new double[2];
      if (inverse) {
         // In the inverse direction the point is given in destination-grid space, so the
         // destination grid decides.
         double[] re = dstGrid.toLocal( ch.x,ch.y,res);
         if ( re != null) return true;
         else return false;
      }
      else {
         double[] re = srcGrid.toLocal( ch.x,ch.y, res);
         if (re != null) return true;
         else return false;
      }
   }
   
   
   //--------------------------------------------------------------
   // XsSerializable
   //--------------------------------------------------------------
   @Override
   public void read(XsReader reader, Element node) throws XmlSerializeException
   {
      // The version is read first because the column and row fields exist only from version 1001.
      int version = reader.readVersion(node);

      srcGrid = (IGrid)reader.readObject(node, "src");
      dstGrid = (IGrid)reader.readObject(node, "dst");
      
      // transformCol rowは1001から追加された
      if( version < 1001 ){
         transformCol = -1;
         transformRow = -1;
      }else{
         transformCol = reader.readInt(node, "transformCol");
         transformRow = reader.readInt(node, "transformRow");
      }
      
   }
   @Override
   public void write(XsWriter writer, Element node)
   {
      writer.writeObject(node, "src", srcGrid);
      writer.writeObject(node, "dst", dstGrid);
      
      // Writing version 1001 tells read that the column and row values follow.
      writer.writeVersion(node,1001);
      writer.writeInt(node, "transformCol", transformCol);
      writer.writeInt(node, "transformRow", transformRow);
   }
   
   //-------------------------------------------------------------------------
   // IInterpolatable 実装
   //-------------------------------------------------------------------------
   @Override
   public IInterpolatable interpolate(IInterpolatable other, double t) throws InterpolateException
   {
      if ( !(other instanceof GridTransform) )
         { throw new RuntimeException ( Translator.tr2("CUBI-1138") + other ); }
      GridTransform gs = (GridTransform)other;
      GridTransform ngd = new GridTransform();
      // Both grids are interpolated pairwise, so each grid must support interpolate with its
      // counterpart.
      ngd.srcGrid = (IGrid)srcGrid.interpolate(gs.srcGrid,t);
      ngd.dstGrid = (IGrid)dstGrid.interpolate(gs.dstGrid,t);
      
      // Indices are blended and then truncated toward zero, e.g. 2 and 5 at t 0.5 give 3.5 and
      // then 3, while -1 and 3 at t 0.5 give 1.
      ngd.transformCol = (int)(transformCol + (gs.transformCol - transformCol)*t);
      ngd.transformRow = (int)(transformRow + (gs.transformRow - transformRow)*t);
      
      return ngd;
   }
   
   //-------------------------------------------------------------------------
   // 複製
   //-------------------------------------------------------------------------
   @Override
   public Object getValue() throws CloneException 
   {
      GridTransform ntt = new GridTransform();
      ntt.setValue(this);
      return ntt;
   }
   
   @Override
   public void setValue(Object other) throws CloneException 
   {
      GridTransform gts = (GridTransform)other;
      // super.setValue handles the state kept in AbstractTransform before the grids are replaced.
      super.setValue(gts);
      // Grids come from each grid's getValue, the same path this class uses in its own getValue.
      this.srcGrid   = (IGrid)gts.srcGrid.getValue();
      this.dstGrid   = (IGrid)gts.dstGrid.getValue();
      
      // Column and row are plain ints and are assigned directly.
      this.transformCol = gts.transformCol;
      this.transformRow = gts.transformRow;
   }

}
