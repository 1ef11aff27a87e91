/*
 * Represents a warp grid as a (divX+1)×(divY+1) array of Bezier points, each an anchor with up to
 * four handles; neighbouring anchors and their facing handles form the cubic edges of each cell.
 * Coordinate queries and bounds come from a cache: toGridCoords, toLocalCoords and getBounds call
 * rebuild while dirty is set. rebuild samples the curves through buildCompositeGrid and
 * toSimpleGrid into a SimpleGrid of transformColumns×transformRows cells. The mutators shown
 * (applyTransform, setTransformSize, setValue) call refresh, which raises dirty and stamps
 * modifiedTime. For editing, getIntersections turns points and edge midpoints into drag handles,
 * hitTest picks the nearest one and transformShape rebuilds one from the current points.
 */
package jp.lanlanex.grid.bezierGrid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import a.Translator;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.CubicCurve;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IEditableGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.grid.compositeGrid.CompositeGrid;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;
import jp.lanlanex.xml.serialize.XmlException;

import org.jdom.Element;

public class BezierGrid extends AbstractGrid implements IEditableGrid, IGrid{

	/**
	 * Indexed [x][y]: the first dimension has divX+1 entries and the second divY+1, so getDivX and
	 * getDivY read the division counts back from the array lengths.
	 */
	BezierPt[][] points;

	/**
	 * Number of sampling cells per axis used by toSimpleGrid; it is read from defaultTransformSize
	 * when the object is built, so later changes to that static do not reach existing grids.
	 */
	int transformColumns = defaultTransformSize;
	int transformRows = defaultTransformSize;

	/** simpleGridの生成を遅延させるためのフラグとキャッシュ */
	transient boolean				dirty = true;
	/**
	 * Valid only while dirty is false; rebuild fills both caches together, and refresh or read
	 * raises the flag so the next query recomputes them.
	 */
	transient IGrid			cachedGrid;
	transient Bounds 				cachedBounds;

	static int instanceCount = 0;


	/**
	 * Set by refresh to the wall-clock time in milliseconds and compared by isStale; read does not
	 * touch it.
	 */
	long modifiedTime;

	/**
	 * Fallback sampling count used by toSimpleGrid when a transform size is zero or negative.
	 */
	public static int	defaultDivisions	= 5;
	/**
	 * Initial transform size for new grids, and the value read assigns for files older than
	 * version 1001.
	 */
	public static int	defaultTransformSize	= 8;
	public static int	defaultStep = 2;
	public static int	defaultSpan = 9;

	/*---------------------------
		コンストラクタ
	-----------------------------*/
	public BezierGrid(){
	}

	/**
	 * Allocates the point array only; every entry stays null until filled, as copyTransformed
	 * does. Zero or negative divisions are refused.
	 */
	public BezierGrid(int divX,int divY){
		if(divX<1 || divY<1){
			throw new RuntimeException(Translator.tr2("CUBI-1122")+divX+" , "+divY);
		}

		points = new BezierPt[divX+1][divY+1];
	}

	/**
	 * Builds a regular grid over bb: anchors are evenly spaced, and each straight edge gets
	 * handles a third of the way in from either end, so every cell starts as the rectangle it
	 * spans.
	 */
	public BezierGrid(Bounds bb, int divX, int divY){
		if(divX<1 || divY<1){
			throw new RuntimeException(Translator.tr2("CUBI-1122")+divX+" , "+divY);
		}

		points = new BezierPt[divX+1][divY+1];

		//-- グリッドの各点を作成
		double ctlDistX = bb.width / (3 * divX);
		// With bb.width 300 and divX 3, anchors lie at bb.x + 0, 100, 200 and 300, and ctlDistX is
		// 300/9 ≈ 33.3, one third of a cell.
		double ctlDistY = bb.height / (3 * divY);

		for(int y = 0; y < divY+1 ; y++ ){
			for(int x = 0; x < divX+1 ; x++ ){
				BezierPt pt = new BezierPt();
				points[x][y] = pt;

				double anX = bb.x + x * bb.width / divX;
				double anY = bb.y + y * bb.height / divY;

				pt.anchor	= new Point2( anX , anY );

				// Handles pointing outside the grid are left null: the left column has no
				// controlW, the right column no controlE, the top row no controlN and the bottom
				// row no controlS.
				if(x != 0)
					pt.controlW = new Point2( anX - ctlDistX , anY );

				if(x != divX)
					pt.controlE = new Point2( anX + ctlDistX , anY );

				if(y != 0)
					pt.controlN = new Point2( anX , anY - ctlDistY );

				if(y != divY)
					pt.controlS = new Point2( anX , anY + ctlDistY );

			}
		}
	}

	/**
	 * Takes the array as given, without copying it; it must have at least two anchors in each
	 * direction, that is one division.
	 */
	public BezierGrid(BezierPt[][] pts){
		if(pts.length<2 ||  pts[0].length<2 ){
			throw new RuntimeException(Translator.tr2("CUBI-1122")+pts.length+" , "+pts[0].length);
		}

		points = pts;
	}

	/**
	 * Only the sampling density changes; refresh marks the cache dirty so the next coordinate
	 * query resamples, but no change event is fired here.
	 */
	public void setTransformSize(int tfmCols, int tfmRows) {

		transformColumns = tfmCols;
		transformRows = tfmRows;
		refresh();
	}

	/*--------------------------------------------------
		このグリッドにtransformを適用します。
	  --------------------------------------------------*/
	@Override
	public void applyTransform(ITransform trans)
																		throws TransformException {
		// Records each BezierPt already handled, so an object that appears at several grid
		// positions is transformed once rather than repeatedly.
		HashMap map = new HashMap();

		int divY = getDivY();
		int divX = getDivX();

		for (int y = 0; y < divY + 1; y++) {
			for (int x = 0; x < divX + 1; x++) {
				BezierPt pt = points[x][y];

				// すでに変換済みなら飛ばす
				if (map.get(pt) != null) {
					continue;
				}
				map.put(pt, pt);

				// Source and destination are the same Point2, so coordinates are overwritten in
				// place; null handles are skipped.
				trans.transformPoint(pt.anchor, pt.anchor);

				if (pt.controlN != null) {
					trans.transformPoint(pt.controlN, pt.controlN);
				}

				if (pt.controlS != null) {
					trans.transformPoint(pt.controlS, pt.controlS);
				}

				if (pt.controlW != null) {
					trans.transformPoint(pt.controlW, pt.controlW);
				}

				if (pt.controlE != null) {
					trans.transformPoint(pt.controlE, pt.controlE);
				}

			}
		}

		// The cache is invalidated before listeners are notified, so a listener that queries
		// coordinates sees the moved points.
		refresh();
		this.fireChanged();
	}

	/*--------------------
	 *  横分割数
	 * ---------------------*/
	public int getDivX(){
		return points.length-1;
	}

	/*--------------------
	 * 縦分割数
	 * -----------------*/
	public int getDivY(){
		return points[0].length-1;
	}

	/**
	 * 変形グリッド数に合わせてSimpleGridを生成します。
	 */
	public SimpleGrid toSimpleGrid(){
		// Samples the curved grid into a regular mesh: each sampling node at normalised grid
		// position (x/cols, y/rows) is mapped to local coordinates through the composite grid
		// built from the Bezier cells.
		int divX = getDivX();
		int divY = getDivY();
		if(divX<1 || divY<1){
			throw new RuntimeException("Illegal state");
		}


		IGrid compositeGrid = this.buildCompositeGrid();

		int transformCols = transformColumns > 0 ? transformColumns : defaultDivisions;
		int transformRows = this.transformRows > 0 ? this.transformRows : defaultDivisions;

		// 変換座標の各点を求める
		resolutions = new Region[transformCols][transformRows];

		double[] local = new double[2];
		// Two values per node: with 8×8 cells there are 9×9 = 81 nodes and 162 entries, stored row
		// by row with x varying fastest.
		double[] tfmed = new double[2 * (transformCols + 1) * (transformRows + 1)];

		int tfmedIdx = 0;

		for (int y = 0; y < transformRows + 1; y++) {
			for (int x = 0; x < transformCols+ 1; x++) {
				compositeGrid.toLocalCoords((double) x / transformCols, (double) y / transformRows, local);

				// Each coordinate passes through float before being stored, so the mesh carries
				// only float precision.
				tfmed[tfmedIdx++] = (float)local[0];
				tfmed[tfmedIdx++] = (float)local[1];
			}
		}

		SimpleGrid simpleGrid = new SimpleGrid(transformCols, transformRows, tfmed);
		return simpleGrid;
	}

	/**
	 * Converts each Bezier cell into its own finely sampled grid, then stitches the cells into a
	 * CompositeGrid; each cell's resolution follows its size through sampleSize.
	 */
	public IGrid buildCompositeGrid(){
		int divX = getDivX();
		int divY = getDivY();
		if(divX<1 || divY<1){
			throw new RuntimeException("Illegal state");
		}

		IGrid[][] grids = new IGrid[divX][ divY];
		resolutions = new Region[divX][divY];

		for(int yy = 0; yy < divY ; yy++ ){
			for(int xx = 0; xx < divX ; xx++ ){

				/////----- 1) 小ユニットでiGridの配列を作成
				BezierBox box = BezierBox.fromGrid(this, xx, yy);

				double[] size = box.getSize();

				int localXres = sampleSize(size[0]);
				int localYres = sampleSize(size[1]);


				resolutions[xx][yy] = new Region(localXres, localYres);

				grids[xx][yy] = BezierGridUtils.createGrid(box, localXres, localYres);
			}
		}

		// A single cell needs no composite wrapper, so its grid is returned directly.
		if(divX==1 && divY==1){
			return grids[0][0];
		}

		//////----------------------------------
		// 2) compositeGridを作成
		CompositeGrid compositeGrid = new CompositeGrid( grids );
		return compositeGrid;
	}

	public int getTransformColumns() {
		return transformColumns;
	}

	public int getTransformRows() {
		return transformRows;
	}

	/**
	 * 各ベジエの微細グリッドの細分化サイズを割り出す
	 */
	private int sampleSize(double size) {
		// Uses the natural logarithm: size 1 gives log 10 ≈ 2.30, plus 5 truncates to 7, so 2^7 =
		// 128; size 0.1 gives exponent 5 and 32; size 0.01 gives exponent 2 and 4, raised to the
		// minimum of 8. Results are powers of two clamped into 8..128.
		int res;

		// 対数的に丸める
		res = (int) Math.pow(2, (int) (Math.log(size * 10) + 5));

		if (res < 8) {
			res = 8;
		} else if (res > 128) {
			res = 128;
		}

		return res;
	}

	public BezierGrid copyTransformed( ITransform trans )
																throws TransformException{
		// Builds an independent grid with the same divisions and transform sizes; each point is a
		// transformed copy, and this grid is left unchanged.
		int dx = getDivX();
		int dy = getDivY();
		BezierGrid newGrid= new BezierGrid( dx, dy );

		newGrid.transformColumns = transformColumns;
		newGrid.transformRows = transformRows;

		for(int yy = 0 ; yy < dy+1 ; yy++){
			for(int xx = 0 ; xx < dx+1 ; xx++){
				newGrid.points[xx][yy] = points[xx][yy].copyTransformed( trans );
			}
		}

		return newGrid;
	}

	/*-----------------------------------
		local座標系を グリッドの座標系に変換
	 -------------------------------------*/
	@Override
		public double[] toGridCoords(double x, double y, double[] result) {
		// Lazily rebuilds the cached SimpleGrid before delegating the conversion to it.
		if(dirty) rebuild();

		return cachedGrid.toGridCoords(x, y, result);
	}
	/*------------------------------------
		グリッドの座標系を local座標系に変換
	 --------------------------------------*/
	@Override
		public double[] toLocalCoords(double x, double y, double[] result) {
		if(dirty) rebuild();

		return cachedGrid.toLocalCoords(x, y, result);
	}

	/**
	 * dirty is cleared only after both caches are set, so if sampling throws, the next query tries
	 * again.
	 */
	private void rebuild(){
		cachedGrid = toSimpleGrid();
		cachedBounds = CircleSolver.boundsOf(points);
		dirty = false;
	}

	Region[][] resolutions;
	static double twoPi = Math.PI * 2;

	@Override
	public Bounds getBounds() {
		if(dirty) rebuild();

		return cachedBounds;
	}

	/*--------------------------------------------------------
	 *
	 * ベジエ点を取得します。
	 */
	public BezierPt[][] getPoints() {
		return points;
	}

	@Override
	public void refresh() {
		// Does not resample; it only marks the cache stale, so repeated edits cost nothing until a
		// query arrives.
		dirty = true;
		modifiedTime = System.currentTimeMillis();
	}

	/*--------------------------------------------------------------
	 * 指定時刻それ以降に更新されていたらtrue, そうでなければfalse
	 */
	@Override
		public boolean isStale(long time)
	{
		// Strictly later only: a grid modified in the same millisecond as time counts as not
		// stale.
		if(modifiedTime > time) return true;
		return false;
	}

	/*---------------------------------
		補間
	 * ---------------------------------*/
	@Override
	public IInterpolatable interpolate(IInterpolatable p1, double p)
		throws InterpolateException
	{
		// Blends point by point; both grids must have identical division counts, and the result
		// takes its transform sizes from this grid, not from p1.
		if(!(p1 instanceof BezierGrid) )
			throw new InterpolateException(Translator.tr2("CUBI-1123")+this+" / "+p1
				);

		BezierGrid p0 = this;
		BezierGrid p1g = (BezierGrid)p1;

		//-- 同じ分割数しか補完できない
		if(p0.getDivX() != p1g.getDivX() || p0.getDivY() != p1g.getDivY() ){
			throw new InterpolateException( Translator.tr2("CUBI-1124") );
		}

		//-- newGridを生成
		int dx = p0.getDivX();
		int dy = p0.getDivY();

		BezierPt[][] newPts = new BezierPt[dx+1][dy+1];

		for(int yy = 0 ; yy < dy+1 ; yy++){
			for(int xx = 0 ; xx < dx+1 ; xx++){
				newPts[xx][yy] = new BezierPt(
					 ColorInterpolator.interpolatePoint(p0.points[xx][yy].anchor , p1g.points[xx][yy].anchor , p , null )
					,ColorInterpolator.interpolatePoint(p0.points[xx][yy].controlN , p1g.points[xx][yy].controlN , p , null)
					,ColorInterpolator.interpolatePoint(p0.points[xx][yy].controlS , p1g.points[xx][yy].controlS , p , null)
					,ColorInterpolator.interpolatePoint(p0.points[xx][yy].controlW , p1g.points[xx][yy].controlW , p , null)
					,ColorInterpolator.interpolatePoint(p0.points[xx][yy].controlE , p1g.points[xx][yy].controlE , p , null)
				);
			}
		}

		BezierGrid newGrid= new BezierGrid( newPts );
		newGrid.transformColumns = transformColumns;
		newGrid.transformRows = transformRows;

		return newGrid;
	}


	/**
	 * 現在のオブジェクトの状態を返します。
	 */
	@Override
	public Object getValue(){

		// Deep-copies every point through BezierPt.getValue into a new grid, while the listener is
		// shared with this grid rather than copied.
		int dx = getDivX();
		int dy = getDivY();
		BezierPt[][] newPts = new BezierPt[dx+1][dy+1];

		for(int yy = 0 ; yy < dy+1 ; yy++){
			for(int xx = 0 ; xx < dx+1 ; xx++){
				newPts[xx][yy] = (BezierPt)this.points[xx][yy].getValue();
			}
		}

		BezierGrid grid = new BezierGrid(newPts);
		grid.listener = this.listener;

		grid.transformColumns = transformColumns;
		grid.transformRows = transformRows;

		return grid;
	}

	/**
	 * valueにオブジェクトの状態を設定します。
	 */
	@Override
	public void setValue(Object p0){
		BezierGrid p0g = (BezierGrid)p0;

		// Copies p0's points, listener and transform sizes into this grid; newDivX and newDivY
		// hold this grid's current sizes, and oldDivX and oldDivY hold p0's.
		int newDivX = getDivX();
		int newDivY = getDivY();
		int oldDivX = p0g.getDivX();
		int oldDivY = p0g.getDivY();

		// The array is replaced only when the shapes differ; otherwise the existing array is
		// reused and every entry is overwritten.
		if(newDivX != oldDivX || newDivY != oldDivY){
			points = new BezierPt[ oldDivX + 1][ oldDivY + 1 ];
		}

		for(int yy = 0 ; yy < oldDivY + 1 ; yy++){
			for(int xx = 0 ; xx < oldDivX + 1 ; xx++){
				points[xx][yy] = (BezierPt)p0g.points[xx][yy].getValue();
			}
		}

		this.listener = p0g.listener;

		transformColumns = p0g.transformColumns;
		transformRows = p0g.transformRows;

		refresh();
		this.fireChanged();
	}

	/*------------------------
			XML
	-----------------------------*/
	@Override
		public void read(XsReader reader , Element elem ) throws XmlException
	{
		// Replaces the point array from the "pt" child and marks the cache dirty so that
		// coordinates are resampled on next use.
		int version = reader.readVersion(elem);

		// 点を読み込み
		points = (BezierPt[][])reader.readObject( elem, "pt" );

		dirty = true;


		// Files written before version 1001 carry no transform sizes, so both fall back to
		// defaultTransformSize.
		if (version < 1001) {
			transformColumns = defaultTransformSize;
			transformRows = defaultTransformSize;
		} else {
			transformColumns = reader.readInt(elem, "transformCol");
			transformRows = reader.readInt(elem, "transformRow");
		}
	}

	//-- 保存
	@Override
		public void write(XsWriter writer , Element elem )
	{
		//-- pointsを保存
		writer.writeObject( elem , "pt" , points );

		//バージョン
		writer.writeVersion( elem, 1001 );

		// Transform sizes are written alongside version 1001, matching the branch in read that
		// expects them from that version on.
		writer.writeInt(elem, "transformCol", transformColumns);
		writer.writeInt(elem, "transformRow", transformRows);
	}


	/*------------------------------------------------------
		 Shapeを描画
	 ------------------------------------------------------*/
	@Override
		public void draw( 
			 Graphics g
			, ITransform tr
			, Map map
			, LDColor basePointColor 
			)
		throws TransformException
	{
		try{
			Graphics2D g2d = (Graphics2D)g;
			GraphicsState gstate = GraphicsUtil.saveState(g2d);

			// With no map, the grid draws as inactive, fully opaque and with render type 0; when a
			// map is given, it must hold a Float under transformLock and an Integer under
			// renderLock.
			boolean isActive =( (map!=null && Boolean.TRUE.equals( map.get(editLock)) ) ? true : false );
			float transValue = (map==null) ? 1 : ((Float) map.get(transformLock)).floatValue();
			int renderType = (map==null) ? 0 : ((Integer)map.get(IEditableGrid.renderLock)).intValue();

			// transValue becomes the alpha for all following drawing, and the saved state restores
			// the previous composite afterwards.
			g2d.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER,transValue) );

			// The third color lies halfway between basePointColor and white, a lighter tint of the
			// base.
			BezierGridUtils.drawGridPoints(
				 g2d
				, this
				, tr
				, basePointColor
				, basePointColor
				, new LDColor(ColorInterpolator.interpolateColor( basePointColor , Color.white , 0.5))
				, isActive
				, renderType
			);

			// Edge midpoints are drawn only while the edit lock in the map is set.
			if(isActive){
				BezierGridUtils.drawMidpoints(
					 g2d
					, this
					, tr
					, new LDColor(LDColor.MIDPOINT_COLOR)
					, new LDColor(LDColor.MIDPOINT_EDGE_COLOR)
				);
			}

			GraphicsUtil.restoreState( g2d , gstate );
		}catch( TransformException trex){
			// Transform failures reach the caller; any other exception is printed and drawing
			// stops there.
			throw trex;
		}catch( Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
		public TransformablePoint hitTest( Point2 p, ITransform trans, boolean allPoints)
		throws TransformException
	{
		//-- hitTestPointを取得
		TransformablePoint[] p0 = getIntersections(trans, allPoints);

		// Picks the candidate closest to p by Euclidean distance; on a tie the first one found
		// wins, and with no candidates the result is null.
		double minSize = Double.MAX_VALUE;
		TransformablePoint minHit = null;

		//-- 最も近い点を探す
		for( int i = 0 ; i < p0.length ; i++){
			double size = p.distance( p0[i].getX(), p0[i].getY() );
			if(size < minSize){
				minSize = size;
				minHit = p0[i];
			}
		}

		// Sets moveHandles on a point handle, or active on an edge handle, before returning it.
		if(minHit instanceof GridPointDrag)
			((GridPointDrag)minHit).moveHandles = true;
		else if(minHit instanceof GridEdgeDrag)
			((GridEdgeDrag)minHit).active = true;


		return minHit;
	}

	@Override
	public TransformablePoint transformShape( TransformablePoint p0, ITransform trans) throws TransformException {
		// Rebuilds a drag handle from the grid's current coordinates, so the handle reflects any
		// change made to the points since it was created.
		if(p0 instanceof GridPointDrag ){
			GridPointDrag gridPt = (GridPointDrag)p0;

			// row is used as the first (x) index and col as the second (y), matching the x,y order
			// in which getIntersections creates handles.
			BezierPt biPt = points[ gridPt.row ][ gridPt.col ];

			//-- clickEdgeの座標を作成
			Point2 pt0=null;
			// Handle codes are -100 anchor, -101 controlN, -102 controlW, -103 controlE and -104
			// controlS; any other code is an error.
			switch( gridPt.handleType ){
				case -100:	// アンカー
					pt0 = new Point2( biPt.anchor );
					break;
				case -101:	// controlN
					pt0 = new Point2( biPt.controlN );
					break;
				case -104:	// controlS
					pt0 = new Point2( biPt.controlS );
					break;
				case -102:	// controlW
					pt0 = new Point2( biPt.controlW );
					break;
				case -103:	// controlE
					pt0 = new Point2( biPt.controlE );
					break;
				default:
					throw new RuntimeException("Illegal state :_");
			}

			// A copy is transformed, so the stored point itself stays unchanged.
			if(trans!=null)
				trans.transformPoint(pt0, pt0);

			//-- GridPointDragを作成
			return new GridPointDrag( this, pt0, biPt, gridPt.row,gridPt.col,gridPt.handleType, gridPt.moveHandles);

		}
		else if(p0 instanceof GridEdgeDrag ){
			GridEdgeDrag edge = (GridEdgeDrag)p0;

			BezierPt startBiPt = points[ edge.row ][ edge.col ];

			BezierPt endBiPt;
			CubicCurve curve;

			//-- clickEdgeの座標を作成
			if(edge.horizontal){
				// A horizontal edge runs to the next point along x, using the start's east handle
				// and the end's west handle; a vertical edge runs to the next point along y with
				// the south and north handles.
				endBiPt = points[ edge.row+1 ][ edge.col ];
				curve = new CubicCurve(
					 startBiPt.anchor
					,startBiPt.controlE
					,endBiPt.controlW
					,endBiPt.anchor
				);
			}else{
				endBiPt = points[ edge.row ][ edge.col+1 ];
				curve = new CubicCurve(
					 startBiPt.anchor
					,startBiPt.controlS
					,endBiPt.controlN
					,endBiPt.anchor
				);
			}

			//-- edgeの中心点を保存
			Point2 p0g = new Point2(  curve.pointAt( 0.5 , null ) );
			// The handle sits at the curve's parameter midpoint t = 0.5, which need not be its
			// arc-length midpoint.
			if(trans!=null)
				trans.transformPoint( p0g, p0g);

			return new GridEdgeDrag( this, p0g, startBiPt, endBiPt , edge.row, edge.col, edge.horizontal, edge.active );
		}

		// Any other kind of handle yields null.
		return null;
	}

	/**
	 *  点やエッジを構成する点の座標を取得。
	 */
	@Override
	public TransformablePoint[] getIntersections( ITransform eval, boolean allPoints )
	throws TransformException
	{
		// Collects every draggable handle in transformed coordinates: anchors and their non-null
		// handles, then the midpoint of every edge.
		int divX = getDivX();
		int divY = getDivY();

		ArrayList result = new ArrayList();

		// Without allPoints the step equals the division count, so only the four corners are
		// visited: with divX 3, x takes only 0 and 3. Edge midpoints are produced for all edges
		// either way.
		int yStep = allPoints ? 1 : divY;
		int xStep = allPoints ? 1 : divX;

		//-- 交点を作成
		for(int y = 0 ; y < divY+1 ; y+=yStep){
			for(int x = 0 ; x < divX+1 ; x+=xStep){
				BezierPt pt = points[x][y];
				Point2 nPt;

				//-- アンカー

				nPt = new Point2();
				eval.transformPoint( pt.anchor , nPt);
				result.add( new GridPointDrag( this, nPt, pt, x,y, -100 , false ) );

				nPt = pt.controlN;
				if(nPt!=null){
					Point2 tPt = new Point2();
					eval.transformPoint( nPt , tPt);
					result.add( new GridPointDrag( this, tPt, pt, x,y, -101 , false ) );
				}

				nPt = pt.controlS;
				if(nPt!=null){
					Point2 tPt = new Point2();
					eval.transformPoint( nPt , tPt);
					result.add( new GridPointDrag( this, tPt, pt, x,y, -104 , false ) );
				}

				nPt = pt.controlW;
				if(nPt!=null){
					Point2 tPt = new Point2();
					eval.transformPoint( nPt , tPt);
					result.add( new GridPointDrag( this, tPt, pt, x,y, -102 , false ) );
				}

				nPt = pt.controlE;
				if(nPt!=null){
					Point2 tPt = new Point2();
					eval.transformPoint( nPt , tPt);
					result.add( new GridPointDrag( this, tPt, pt, x,y, -103 , false ) );
				}
			}
		}

		//-- edge示すポイントを作成
		//-- 横方向
		for(int y = 0 ; y < divY+1 ; y++){
			// Horizontal edges number divX per row over divY+1 rows; a 2×2 grid gives 6 here and
			// another 6 vertical edges below.
			for(int x = 0 ; x < divX ; x++){

				BezierPt pt0 = points[x][y];
				BezierPt pt1  = points[x+1][y];

				Point2 ptm = new CubicCurve(
					 pt0.anchor
					,pt0.controlE
					,pt1.controlW
					,pt1.anchor
				).pointAt( 0.5 , null );

				Point2 ptg = new Point2();
				eval.transformPoint( ptm , ptg );

				result.add( new GridEdgeDrag(this, ptg, pt0 , pt1 , x,y, true, false ) );
			}
		}
		//-- 縦方向
		for(int y = 0 ; y < divY ; y++){
			for(int x = 0 ; x < divX+1 ; x++){

				BezierPt pt0 = points[x][y];
				BezierPt pt1  = points[x][y+1];

				Point2 ptm = new CubicCurve(
					 pt0.anchor
					,pt0.controlS
					,pt1.controlN
					,pt1.anchor
				).pointAt( 0.5 , null );

				Point2 ptg = new Point2();
				eval.transformPoint( ptm , ptg );

				result.add( new GridEdgeDrag(this, ptg, pt0 , pt1 , x,y, false, false ) );
			}
		}

		TransformablePoint[] res = new TransformablePoint[ result.size() ];
		result.toArray( res );
		return res;
	}

}
