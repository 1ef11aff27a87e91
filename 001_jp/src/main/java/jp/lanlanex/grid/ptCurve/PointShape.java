/*
 * Holds a set of PointCurve objects plus stroke cap, join and miter settings, and lazily builds
 * two cached paths: basePath from the first curve's toPath, and strokePath by feeding each
 * basePath element, with a per-vertex width, into a StrokeBuilder. Query methods (contains,
 * bounds, path iterators, intersects, hit tests) first rebuild when basePath is null or dirty is
 * set, and editing methods call markDirty or set dirty so the next query rebuilds. Path building
 * accepts only a single curve and throws for more. Points are addressed through PointHandle curve
 * and point indexes, and edits replace a curve's points array instead of writing into it.
 */
package jp.lanlanex.grid.ptCurve;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDPath;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.shape.CloseShape;
import jp.telvifen.type_editor.shape.CurveShape;
import jp.telvifen.type_editor.shape.LineShape;
import jp.telvifen.type_editor.shape.MoveShape;
import jp.telvifen.type_editor.shape.QuadShape;
import jp.telvifen.type_editor.shape.Shape2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.path.Drawable;
import jp.lanlanex.graphics.path.PathSegment;
import jp.lanlanex.graphics.path.StrokeBuilder;
import jp.lanlanex.graphics.shape.PathPoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 *  3次Bezier Curveパスをベースにした形状を扱うクラス
 */
public class PointShape implements Shape, Cloneable, IInterpolatable,
								   TransformVisitor, XsSerializable
{

	//_________________________________________________________
	//				 インスタンスメンバ変数
	//_________________________________________________________
	
	PointCurve[] curves ;
	/**
	 * Default 4, saved under the key "miterlimit"; the setter also sets dirty so the next rebuild
	 * uses it.
	 */
	float miterLimit = 4 ;		// マイターリミット
	/**
	 * 1 matches BasicStroke.JOIN_ROUND; data read from before version 1001 gets JOIN_BEVEL
	 * instead.
	 */
	int joinType = 1 ;			// 角のつなぎ方
	/**
	 * Data read from before version 1001 gets CAP_BUTT instead of this default.
	 */
	int capType = BasicStroke.CAP_ROUND ;
    
	// 計算結果のキャッシュ用
	transient LDPath basePath ;		// パスのベースとなるBezier曲線を結んだLDPath
	/**
	 * Transient like the other cache fields, so Java serialization leaves it out and it is rebuilt
	 * on first use.
	 */
	transient LDPath strokePath ;	// 曲線の太い部分も含めた全体をおおうバッファパス
	/**
	 * Starts true, so the first query on a new shape always builds both paths.
	 */
	transient boolean dirty = true;	// キャッシュを新規にするためのフラグ

	/**
	 * Incremented on each rebuildPaths call, so callers can compare two readings to tell whether
	 * the cache was rebuilt in between.
	 */
	int updateCount = 0;

	//_________________________________________________________
	
	public PointShape(){ curves = null ;}

	/**
	 * Wraps the given curve as the only element; the curve object itself is shared, not copied.
	 */
	public PointShape( PointCurve curve ) {
		curves = new PointCurve[] { curve } ;
	}

	/**
	 * 太線用に生成したパスを返す
	 */
    public LDPath getStrokePath (){
	    // Rebuilds the cache if needed before returning the outline that includes stroke width.
	    if( basePath == null || dirty ) rebuildPaths() ;
	    if( strokePath == null ) throw new RuntimeException("Illegal state :_") ;
	    return strokePath ;
	}


	/**
	 * Subdivides every curve with the same count and marks the cache dirty; throws
	 * NullPointerException when curves is null.
	 */
	public void updateCurves( int subdivs ){
		for (int i = 0; i < curves.length; i++) {
        	curves[i].subdivide(subdivs);
		}
		markDirty();
	}

	/**
	 * Returns the live array; edits made through it do not mark the cache dirty, so call markDirty
	 * afterwards.
	 */
	public PointCurve[] getCurves(){
		return curves;
	}
	
	public int getPointCount(){
		int count = 0;
		for (int i = 0; i < curves.length; i++) {
			count += curves[i].points.length;
		}
		return count;
	}
	
	/**
	 * Starts from 0, so an empty curves array returns 0 and negative maxima are ignored.
	 */
	public float getMaxCurveWidth(){
		float wMax = 0;
		for (int i = 0; i < curves.length; i++) {
			float w = curves[i].getMaxValue();
			if( w > wMax ) wMax = w;
		}
		return wMax;
	}


	/**
	 * Lets callers force the cache build without running a query.
	 */
	public synchronized void ensureUpdated(){
		if (basePath == null || dirty) rebuildPaths();
	}
	
	public int getUpdateCount(){
		return updateCount;
	}

	/**
	 * キャッシュしているパスを作り直す
	 */
    synchronized private void rebuildPaths(){
    	
    	// Counted before the empty check, so empty rebuilds also bump the count.
    	updateCount ++;

		// Null or empty curves give two empty paths; dirty stays set on this branch, so each later
		// query rebuilds again.
		if ( curves == null || curves.length == 0){
			basePath = new LDPath();
			strokePath = new LDPath();
			return;
		}
		
		// basePath is assigned before the multi-curve check, and that exception leaves dirty set.
		basePath = curves[0].toPath();
	    if( curves.length > 1 ) throw new RuntimeException( "Not supported _");
	    
	    // buildStroke reads basePath, so it must run after the line above.
	    buildStroke();

		// Cleared only after both paths exist, so a failed build is retried on the next query.
		dirty = false;
    }
    
	/**
	 * 太線部分のアウトラインを生成する。
	 */
	private void buildStroke(){
        // A new StrokeBuilder each rebuild picks up the current cap, join and miter values.
        traceOutline( new StrokeBuilder(capType, joinType, miterLimit) );
	}


    /*
     * Closeの処理あり
     */
    private void traceOutline( Drawable out ){

		if( curves.length > 1 ) throw new RuntimeException( "Not supported : " + curves.length ) ;
		// Used only to look up stroke widths; it must be non-empty or the modulo below throws
		// ArithmeticException.
		CurvePt[] vertexes = curves[0].points ;		// 頂点数

	    Shape2[] data = basePath.getElements() ;

		// 内側と外側のパスを生成
	    int vCount = 0 ;		// 頂点になったセグメント数
		double initX = 0 ;
		double initY = 0 ;
		for(int i = 0 ; i < data.length; i++ ){
	        Shape2 shape = data[i] ;

			// vCount advances on every element, including move and close, so widths cycle through
			// the vertices by element position; with 3 vertices and elements Move, Curve, Curve,
			// Curve, Close the widths come from vertices 0, 1, 2, 0, 1.
			float sw = vertexes[vCount % vertexes.length].strokeWidth ;
	        if( shape instanceof CurveShape ) {
	            CurveShape curve = (CurveShape) shape ;
	            out.cubicTo( curve.control1.x, curve.control1.y, curve.control2.x, curve.control2.y, curve.x, curve.y, sw) ;
	        }

	        else if( shape instanceof MoveShape ) {
	            MoveShape move = (MoveShape) shape ;
	            out.moveTo( move.x, move.y, sw) ;
	        }
	        else if( shape instanceof CloseShape ) {
	            // A close element takes no width, though one was still looked up for it.
	            out.close() ;
	        }
	        else if( shape instanceof LineShape ) {
	            LineShape line = (LineShape) shape ;
	            out.lineTo( line.x, line.y, sw ) ;
	        }
	        else if( shape instanceof QuadShape ) {
	            QuadShape quad = (QuadShape) shape ;
	            out.quadTo( quad.control.x, quad.control.y, quad.x, quad.y, sw) ;
	        }
	        else throw new RuntimeException("Illegal state :_" + shape) ;
			vCount ++ ;
		}

		// 内側と外側の展開
		strokePath = out.getPath() ;
    }

	//_______________________________________________________
	// ここ以下は Shapeのパススルー
	//_______________________________________________________
	@Override
	public boolean contains(double x, double y, double w, double h) {
		if (basePath == null || dirty) rebuildPaths();
		// A rectangle counts as contained when either the base path or the stroke outline contains
		// it.
		return basePath.contains(x, y, w, h) || strokePath.contains(x, y, w, h);
	}

	@Override
	public boolean contains(double x, double y) {
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.contains(x, y) || strokePath.contains(x, y);
	}
	
	/**
	 * Same union rule as contains, for the editor's Point2 type.
	 */
	public boolean containsPoint(Point2 point) {
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.contains(point) || strokePath.contains(point);
	}

	@Override
	public boolean contains(Point2D point) { 
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.contains(point) || strokePath.contains(point);
	}


	@Override
	public boolean contains(Rectangle2D rect) { 
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.contains(rect) || strokePath.contains(rect);
	}



	/**
	 * Tests only the base path, ignoring stroke width.
	 */
	public boolean hitsBasePath(Point2 point) {
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.contains(point);
	}
	
	/**
	 * Tests only the stroke outline.
	 */
	public boolean hitsStrokePath(Point2 point) {
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return strokePath.contains(point);
	}

	/**
	 * 基準パスのBoundsを返す
	 */
	@Override
	public Rectangle getBounds() {
		// Only the base path is measured; unlike contains, strokePath is not considered.
		if (basePath == null || dirty) {
			rebuildPaths(); 
		}
		return basePath.getBounds();
	}
	
	/**
	 * 基準パスのbounds2Dを返す
	 */
	@Override
	public Rectangle2D getBounds2D() {
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return basePath.getBounds2D();
	}

	/**
	 * フラットネスを指定してフラットパスのPathIteratorを取得。
	 */
	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// Iterators walk only the base path, so Shape-based drawing follows the centre curve.
		if (basePath == null || dirty) {
			rebuildPaths(); 
		}
		return basePath.getPathIterator(at, flatness);
	}

	/**
	 * フラットしていないパスのPathIteratorを取得。
	 */
	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		if (basePath == null || dirty) {
			rebuildPaths(); 
		}
		return basePath.getPathIterator(at);
	}

	/**
	 * 与えられた矩形と基準パスが交差するか
	 */
	@Override
	public boolean intersects(double x, double y, double w, double h) {
		// Unlike contains, only the base path is tested.
		if (basePath == null || dirty) {
			rebuildPaths();
		}
		return  basePath.intersects(x, y, w, h);
	}

	public boolean intersectsPath(Bounds bounds) {
		if (basePath == null || dirty) {
			rebuildPaths(); 
		}
		return  basePath.intersects(bounds);
	}


	@Override
	public boolean intersects(Rectangle2D rect) {
		if (basePath == null || dirty) {
			rebuildPaths(); 
		}
		return basePath.intersects(rect);
	}

	/**
	 * パスの再作成を要求する
	 */
	public void markDirty(){
		// Nothing is rebuilt here; the work waits for the next query.
		dirty = true;
	}

	//_______________________________________________________
	// XS 読み込み 送り出し
	//_______________________________________________________
	@Override
	public void read(XsReader reader, Element e) throws XmlSerializeException {
		// Curves are read first, then the version decides whether stroke settings are present.
		curves = (PointCurve[])reader.readObject(e, "curve");

		int ver = reader.readVersion(e);
		// Version 1001 and above carry stroke settings; older data gets butt cap, bevel join and
		// miter 4.
		if( ver >= 1001 ){
			capType = reader.readInt( e, "capType") ;
			joinType = reader.readInt( e, "joinType") ;
			miterLimit = reader.readFloat(e, "miterlimit") ;
		}
		else {
			capType = BasicStroke.CAP_BUTT ;
			joinType = BasicStroke.JOIN_BEVEL ;
			miterLimit = 4 ;
		}
	}

	@Override
	public void write(XsWriter writer, Element e) {
		// Writes version 1001 so read takes the branch that loads the three stroke fields.
		writer.writeVersion(e,1001);
		writer.writeObject(e, "curve", curves);
		writer.writeInt( e, "capType", capType) ;
		writer.writeInt( e, "joinType", joinType) ;
		writer.writeFloat( e, "miterlimit", miterLimit) ;
	}

	//_______________________________________________________
	// モーフィング処理
	//_______________________________________________________
    @Override
    public IInterpolatable interpolate(IInterpolatable targetb, double ratio)
		throws InterpolateException {

		// Any target other than a PointShape throws with a translated message.
		if( targetb instanceof PointShape ){
			PointShape target = (PointShape)targetb ;
			PointShape result = new PointShape() ;

			// A pair of single-curve shapes interpolates the curves directly; other counts go
			// through ColorInterpolator's array interpolation.
			if( curves.length ==1 && target.curves.length == 1 ){
				result.curves = new PointCurve[] {
						(PointCurve)curves[0].interpolate( target.curves[0], ratio) } ;
			}
			else {
         		result.curves = (PointCurve[])ColorInterpolator.interpolate(curves, target.curves, ratio) ;
			}

			// 線の形状の情報は近い方に従う
			if( ratio < 0.5 ) {
				// Stroke settings are not blended: ratio 0.3 keeps this shape's values, while 0.5
				// or more takes the target's.
				result.capType = capType ;
				result.joinType = joinType ;
				result.miterLimit = miterLimit ;
			}
			else {
				result.capType = target.capType ;
				result.joinType = target.joinType ;
				result.miterLimit = target.miterLimit ;
			}
			result.dirty = true ;
			return result ;
		}
		else throw new RuntimeException( Translator.tr2("CUBI-1138") + targetb) ;
    }

	public boolean isSameAs( PointShape shape ){
		// The instanceof test is false only for null, so a null argument returns false.
		if( !(shape instanceof PointShape)  ) return false ;
		PointShape shape1 = shape ;

		// Equal curve counts and pairwise isCompatible results are required.
		if( curves.length != shape1.curves.length ) return false ;
		for( int i =0; i< curves.length; i++){
			if( ! curves[i].isCompatible(shape1.curves[i])) return false ;
		}
	
		return true ;
	}



    //_______________________________________________________
    // 変換処理
    //_______________________________________________________
    @Override
    public TransformVisitor visit(ITransform transform) throws TransformException {
        // Builds a new shape from each curve's visit result and copies the stroke settings; this
        // shape's own fields are not reassigned.
        PointShape result = new PointShape() ;
		if( curves != null ){
			result.curves = new PointCurve[ curves.length ] ;
			for( int i=0 ; i < curves.length ; i++ ){
				result.curves[i] = (PointCurve)(curves[i].visit(transform)) ;
			}
		}
		else {
			result.curves = null ;
		}

		result.capType = capType ;
		result.joinType = joinType ;
		result.miterLimit = miterLimit ;
		result.dirty = true ;
        return result;
    }

    @Override
    public void apply(ITransform transform) throws TransformException {
		// Transforms the curves in place, then marks the cache dirty.
		if(curves != null ) for( int i=0; i < curves.length; i++ ) curves[i].apply(transform) ;
		markDirty() ;
    }
    
	public void scaleCurves( double scale ){
		if(curves != null ) for( int i=0; i < curves.length; i++ ) curves[i].scale( scale) ;
		markDirty() ;		
	}

	//_______________________________________________________
	// クローンを得る処理
	//_______________________________________________________
    @Override
    public Object getValue() throws CloneException {
        // Builds a new shape from ColorInterpolator.copyArray of the curves plus the stroke
        // settings, flagged dirty.
        PointShape result  = new PointShape() ;
		result.curves = (PointCurve[])( ColorInterpolator.copyArray( curves ));
		result.dirty = true ;
		result.capType = capType ;
		result.joinType = joinType ;
		result.miterLimit = miterLimit ;
        return result;
    }

	@Override
	public void setValue(Object value) throws CloneException {
		// Throws ClassCastException when the value is not a PointShape.
		PointShape other = (PointShape) value ;
		curves = (PointCurve[]) ( ColorInterpolator.copyArray( other.curves ));
		capType = other.capType ;
		joinType = other.joinType ;
		miterLimit = other.miterLimit ;
		markDirty() ;
	}

	/**
	 * Adds a point only to curve 0, either before the first point or after the last, and returns a
	 * handle for it.
	 */
	public PointHandle addEndPoint(
					Point2 p,
					boolean isCornor,
					boolean isLine,
					boolean atHead )
	{
		// A non-null but empty curves array fails on the next line with an index error.
		if( curves == null ) throw new RuntimeException("Illegal state" ) ;
		int curveIndex = 0 ;
		PointCurve curve = curves[curveIndex] ;
		CurvePt[] points = curve.points ;
		
		// For 3 existing points at the tail, pIndex is 3 and oldIndex 0, so the old points keep
		// indexes 0 to 2; at the head, pIndex is 0 and the old points shift to 1 to 3.
		int pIndex = atHead ? 0 : points.length ;
		int oldIndex = atHead ? 1 : 0 ;
		
		// 直前のポイントの線の太さを採用。
		float sw = (points.length < 1)? ( 0 ) :
					( (atHead) ? 	points[0].strokeWidth :
									points[points.length-1].strokeWidth ) ;
		
		// Handles taken earlier keep their old indexes, so after a head insert they point one
		// place too low.
		curve.points = new CurvePt[ points.length + 1] ;
		System.arraycopy( points, 0, curve.points, oldIndex, points.length) ;
		curve.points[ pIndex ] = new CurvePt( p.x, p.y, isCornor, isLine, sw) ;
		
		PointHandle point = new PointHandle( this, p.x, p.y, curveIndex, pIndex ) ;

		markDirty() ;

		return point ;
	}

	/**
	 * An empty points array gives pIndex -1 at the tail and both ends throw an index error.
	 */
	public PointHandle getEndPoint( boolean atHead ) {
		int curveIndex = 0 ;
		PointCurve curve = curves[curveIndex] ;
		int pIndex = atHead ? 0 : curve.points.length -1 ;
		CurvePt p1 = curve.points[ pIndex ] ;
		return new PointHandle( this, p1.x, p1.y, curveIndex, pIndex ) ;
	}

	/**
	 * Inserts a point right after the handle's point and blends its width from that point's weight
	 * and the following point's width, wrapping to point 0 past the end.
	 */
	public PointHandle insertPointAfter( Point2 p,
							float ratio,
							boolean isCornor,
							boolean isLine,
							PointHandle atOldPoint )
	{
		if( curves == null ) throw new RuntimeException("Illegal state" ) ;
		int curveIndex = atOldPoint.curveIndex ;
		PointCurve curve = curves[ curveIndex ] ;
		CurvePt[] points = curve.points ;
		int pIndex = atOldPoint.pointIndex + 1 ;

		// Example: 4 points, pointIndex 3, ratio 0.25, weight 2, points[0] width 6 gives sIndex 0
		// and width 0.75*2 + 0.25*6 = 3.0, inserted at index 4.
		int sIndex = (atOldPoint.pointIndex +1 ) % points.length ;
		float sw = (1.0f - ratio) * atOldPoint.getWeight() + ratio * points[sIndex].strokeWidth ;
 		
		curve.points= new CurvePt[ points.length + 1] ;
		
		// An out-of-range index is only printed to standard error; the copies below then throw.
		if(pIndex < 0 || pIndex >= curve.points.length ){
			System.err.println( "pointNo " + pIndex ) ;
			System.err.println( "len " + curve.points.length ) ;
		}
		// The prefix before pIndex stays in place and the rest shifts up one to leave room for the
		// new point.
		System.arraycopy( points, 0, curve.points, 0, pIndex) ;
		System.arraycopy( points, pIndex, curve.points, pIndex+1, points.length - pIndex) ;
		curve.points[ pIndex ] = new CurvePt( p.x, p.y, isCornor, isLine, sw) ;
		
		PointHandle point = new PointHandle( this, p.x, p.y, curveIndex, pIndex ) ;
		markDirty() ;

		return point ;
		
		
			
	}

    public Point2 getPoint( PointHandle handle,
    						double atWeight )
    {
		if( curves == null ) throw new RuntimeException("Illegal state") ;
    	
    	int curveIndex = handle.curveIndex ;
    	PointCurve curve = curves[curveIndex] ;
    	// The point lookup, including what atWeight selects, is done by the curve's pointAt; null
    	// passes through.
    	Point2 p = curve.pointAt( handle.pointIndex, atWeight ) ;
    	if( p == null ) return null ;
    	return p ;
    }
  
	public boolean removePoints( PointHandle[] removes ){
		// Walks the handles from last to first and skips nulls; when handles for one curve are in
		// ascending index order, this keeps the indexes not yet removed valid.
		for( int i=removes.length - 1 ; i >= 0; i-- ){
			PointHandle r = removes[i] ;
			if( r == null ) continue ;
			PointCurve curve = curves[r.curveIndex] ;
			curve.points = (CurvePt[]) ArrayUtil.removeAt( curve.points, r.pointIndex ) ;
		}
		
		// 長さ０の curveを削除
		for(int i=curves.length-1 ;i >=0; i--) {
			// Curves left with no points are dropped, walking backwards so removal does not skip
			// the next curve.
			if( curves[i].points == null || curves[i].points.length == 0 ) curves = (PointCurve[]) ArrayUtil.removeAt( curves, i ) ;
		}
		
		markDirty() ;
		// Returns false once no curve remains.
		if( curves.length > 0 ) return true ;
		else return false ;
	}	

	/**
	 * Removes count points from the head or tail of one curve; with 5 points and count 2, the tail
	 * form removes indexes 3 and 4.
	 */
	public boolean trimPoints( int curveIndex, int count, boolean atHead ){
		PointCurve curve = curves[curveIndex] ;
		if( atHead ){
			curve.points = (CurvePt[]) ArrayUtil.removeRange( curve.points, 0, count) ;
		}
		else {
			curve.points = (CurvePt[]) ArrayUtil.removeRange( curve.points, curve.points.length - count, count) ;
		}
		markDirty() ;
		// curves[curveIndex] already succeeded, so the array is non-empty and this returns true
		// whenever it returns.
		if( curves.length > 0 ) return true ;
		else return false ;
	}

	/**
	 * アウトラインのどこに点は位置するか
	 * @return nullを含む無効な値のとき null
	 */
	public PointHandle hitTestPoint( Point2 p,
    						double buf,
							double[] r )
	{
		// Hit-tests the base path data within buf, passing r on to CircleSolver.hitTest; a miss
		// returns null, while a hit that maps to no point throws.
		if( basePath == null || dirty  ) rebuildPaths() ;
		PathPoint ppoint = CircleSolver.hitTest( basePath.getPathData(), p, buf, null, r) ;
		if( ppoint == null ) return null ;
		PointHandle point = pointFromHit( ppoint ) ;
		if( point == null ) throw new RuntimeException("Illegal state") ;
		else return point ;
	}

	//   ヒットテスト
	private PointHandle pointFromHit( PathPoint ppoint ){
		// Maps a path segment index to a curve and point index, assuming each curve takes
		// points.length + 1 segments plus one more when closed; an open 4-point curve 0 owns
		// segments 0 to 3 and curve 1 starts at 5, or at 6 if curve 0 is closed.
		int pIndex = ppoint.getSegmentIndex() ;		// セグメント index
		int lastSIndex = 0 ;						// 最後に組み込んだカーブのセグメント

		for( int cIndex =0; cIndex < curves.length; cIndex ++ ){
			if( pIndex < lastSIndex + curves[cIndex].points.length ) {
				return new PointHandle(this, ppoint.x, ppoint.y, cIndex, pIndex - lastSIndex) ;
			}
			lastSIndex += curves[cIndex].points.length + 1;

			// 閉じている場合のみ、さらに1つ足す
			if( ! curves[cIndex].open ) lastSIndex ++ ;
		}
		// Reached when the segment index lies past every curve's range.
		return null ;
	}

	public HintPoint nearestHint(Point2 target ){
		if( curves == null || curves.length == 0 ) return null ;

		double min = Double.MAX_VALUE ;
		int minCurve = -1, minHint = -1 ;
		CurvePt minPoint = null ;

		Hint hint = null ;
		PathSegment[] segs = null ;
		// Only curves with a hints array are scanned, and each one's segments are rebuilt from
		// toPath, not from the cache.
		for( int i = 0 ; i < curves.length ; i++ ){

			// Hintを含むかを確認
			Hint[] hints = curves[i].hints ;
			if( hints == null ) continue ;
			
			segs = PathSegment.fromPath( curves[i].toPath() ) ;


			// Hintとの距離
			for( int hi = 0; hi < hints.length ; hi++){
				Hint h = hints[hi] ;
				// Each hint's baseCount is turned into a ratio along the curve, then into a point
				// on those segments.
				float ta = curves[i].hintToRatio( h.baseCount);

				CurvePt hintPoint = curves[i].toPoint( segs, ta, null );
				double d = CircleSolver.distance( target, hintPoint) ;
				// Strict less-than keeps the first hint found among equal distances.
				if( d < min ){
					min = d ;
					minCurve = i ;
					hint = h ;
					minHint = hi ;
					minPoint = hintPoint ;
				}
			}
		}

		// Null when no curve had any hint.
		if( minPoint != null ){
			return	new HintPoint( this, minPoint.x, minPoint.y,
									minCurve, minHint) ;
		}
		else {
			return null ;
		}
	}

	public HintPoint getHintPosition( HintPoint hint ){
		// Recomputes the position from the curve's current shape; stale curve or hint indexes
		// throw.
		PointCurve curve = curves[hint.curveIndex] ;
		Hint rawHint = curve.hints[hint.hintIndex] ;
		CurvePt hintPoint = curve.toPointByHint( PathSegment.fromPath( curve.toPath() ) ,
													rawHint) ;
		return 	new HintPoint( this, hintPoint.x, hintPoint.y,
								hint.curveIndex, hint.hintIndex) ;
	}


	/**
	 * Searches the stored points of every curve for the one closest to the target, skipping null
	 * points and empty curves.
	 */
	public PointHandle nearestPoint( Point2 target ){
		if( curves == null || curves.length == 0 ) return null ;

		double min = Double.MAX_VALUE ;
		int minCurve = -1, minPoint = -1 ;
		CurvePt nearest = null ;

		CurvePt[] points = null ;
		for( int i = 0 ; i < curves.length ; i++ ){

			// 点列の点を確認
			points = curves[i].points ;
			if( points == null || points.length == 0 ) continue ;
			for( int pi = 0; pi < points.length ; pi++){
				CurvePt p = points[pi] ;
				if( p == null ) continue ;
				double d = CircleSolver.distance( target, p) ;
				// Strict less-than keeps the earliest point among equal distances.
				if( d < min ){
					min = d ;
					minCurve = i ;
					minPoint = pi ;
					nearest = p ;
				}
			}
		}

		if( nearest != null ){
			return	new PointHandle( this, nearest.x, nearest.y, minCurve, minPoint) ;
		}
		else {
			return null ;
		}
	}

	/**
	 * Flattens all curves' points into handles; null points are skipped but the rest keep their
	 * original indexes.
	 */
	public PointHandle[] getAllPoints(){
		ArrayList result = new ArrayList() ;

		CurvePt[] points = null ;
		for( int i = 0 ; i < curves.length ; i++ ){
			// 点列の点を確認
			points = curves[i].points ;
			if( points == null || points.length == 0 ) continue ;
			for( int pi = 0; pi < points.length ; pi++){
				CurvePt p = points[pi] ;
				if( p == null ) continue ;
				result.add( new PointHandle( this, p.x, p.y, i, pi) ) ;
			}
		}

		PointHandle[] ar = new PointHandle[0] ;
		ar = (PointHandle[])result.toArray(ar) ;
		return ar ;
	}

	/**
	 * Curves with no points are left out, so an outer index can differ from the handles'
	 * curveIndex.
	 */
	public PointHandle[][] getPointsByCurve(){
		ArrayList results = new ArrayList() ;

		CurvePt[] points = null ;
		for( int i = 0 ; i < curves.length ; i++ ){
			// 点列の点を確認
			points = curves[i].points ;
			if( points == null || points.length == 0 ) continue ;

			ArrayList result = new ArrayList() ;
			for( int pi = 0; pi < points.length ; pi++){
				CurvePt p = points[pi] ;
				if( p == null ) continue ;
				result.add( new PointHandle( this, p.x, p.y, i, pi) ) ;
			}
			PointHandle[] p = new PointHandle[0] ;
			results.add( (PointHandle[])result.toArray(p)) ;
		}

		PointHandle[][] resultb = new PointHandle[0][0] ;
		resultb = (PointHandle[][])results.toArray(resultb);
		return resultb ;
	}

	public PointHandle getPoint( PointHandle oldPoint ){
		// Re-reads a handle against the current arrays, returning null when its indexes run past
		// the end, so the coordinates are fresh.
		if( curves.length <= oldPoint.curveIndex ) return null ;
		if( curves[oldPoint.curveIndex].points.length <= oldPoint.pointIndex ) return null ;

		CurvePt p = curves[oldPoint.curveIndex].points[oldPoint.pointIndex] ;
		return new PointHandle( this, p.x, p.y, oldPoint.curveIndex, oldPoint.pointIndex  ) ;
	}

	public void translatePoints( float x, float y ){
		boolean dirty = false ;
		for( int i =0; i<curves.length; i++){
			PointCurve curve = curves[i] ;
			// The non-short-circuit |= makes every curve get adjusted even after one reports a
			// change; the local dirty shadows the field.
			dirty |= PointCurveAdjuster.adjustCurve( curve,  x, y ) ;
		}
		if( dirty ) markDirty() ;
	}
	
	//  カーブを重複しない形に整理
	public void smoothCurves(){
		boolean dirty = false ;
		for( int i =0; i<curves.length; i++){
			PointCurve curve = curves[i] ;
			// Same pattern as translatePoints, marking the cache dirty only when some curve
			// changed.
			dirty |= PointCurveAdjuster.removeDuplicatePoints( curve ) ;
		}
		if( dirty ) markDirty() ;
	}
	
	//  miterLimit等の getter / setter
	public float getMiterLimit(){ return miterLimit ;}
	/**
	 * Setters set the dirty field directly, with the same effect as markDirty.
	 */
	public void setMiterLimit( float value ){ miterLimit = value; dirty = true ;}
	public int getJoinType(){ return joinType ;}
	public void setJoinType( int newjoin ){ joinType = newjoin ;dirty = true ; }
	public int getCapType(){ return capType ;}
	public void setCapType( int newCap ){ capType = newCap ;dirty = true ; }

}
