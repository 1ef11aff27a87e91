/*
 * Holds a 2D mesh of points joined by lines, split into index triples (polygons) that become Patch
 * triangles for hit tests, bounds and coordinate mapping. Edits through addPoint, addLine,
 * removePoint, removeLine or moving a MoPoint set the needsTriangulation, patchesDirty and
 * boundsDirty flags. Getters such as getPatches, getTriangles and getBounds then rebuild lazily in
 * a fixed order: retriangulate through MorphTriangulator, then buildPatches, then computeBounds,
 * with triangulation skipped while staticPolygon is set. morphPoint and sample express a
 * coordinate relative to a triangle's vertices, or to the nearest points when it lies outside
 * every triangle, and locate maps it back using the current point positions. Copying,
 * interpolation and XML read/write keep each MoPoint and MoLine owned by the morph whose arrays
 * hold it, because their index() searches the owner's arrays.
 */
package jp.lanlanex.design.morph.simple;

import java.util.ArrayList;
import java.util.Collections;

import a.DesignStrings;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.property.IntSliderProperty;
import jp.lanlanex.framework.property.PropertyEditor;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.BasePoint;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Basic (Simple) Morph クラス
 * ポリゴン構成は MorphTriangulator によって再計算される。
 */
public class BasicMorph implements IInterpolatable {
	/** デバッグフラグ */
	static boolean debugFlag = false; 
	
	// ****** Patch Optimizer *********************
	/** ポリゴンの最大数 */
	static int POLYGON_MAX = 1000;
	/** 補間のデバッグフラグ */
	static boolean DEBUG_INTERPOLATE = false;

	/** XSReader時の互換データ処理 ***/
	static final int XS_VERSION_2_STATIC_POLYGON = 1001;  // ポリゴンの固定化 の場合
	/**
	 * From this version on, read and write store points, lines and polygons as flat float/int
	 * arrays (f_points, i_lines, i_polygons); older versions store the object arrays whole.
	 */
	static final int XS_VERSION_3_FASTER_SAVE = 1002;
	/**
	 * write uses this constant, so anything written now is read back through the flat-array branch
	 * of read.
	 */
	static final int XS_VERSION_CURRENT = XS_VERSION_3_FASTER_SAVE ; 	
	
	// プロパティを登録
	static {
		// Registers an integer slider property with a BasicMorphIndexListener once, when the class
		// is loaded, before any instance exists.
		PropertyEditor.getInstance().addProperty(
				new IntSliderProperty(DesignStrings.lookup("DESI-0133"), 8, 5, 1000, new BasicMorphIndexListener()));
	}
	
	// ***********************************************************************************************
	// ** patches 生成ロジック
	// **############################################################################################
	public boolean crossesLine(Point2 pt1,Point2 pt2, MoLine excludeLine) {
		// Reports whether segment pt1–pt2 crosses any stored line other than excludeLine,
		// returning on the first hit. MoPoint endpoints supply their index so lines sharing that
		// point are skipped; plain Point2 endpoints keep -1, which is not a valid point index.
		int idx1=-1, idx2=-1, excludeIdx=-1;
		if (pt1 instanceof MoPoint) idx1=((MoPoint)pt1).index();
		if (pt2 instanceof MoPoint) idx2=((MoPoint)pt2).index();
		if (excludeLine != null) excludeIdx = excludeLine.index();

		for (int i = 0; i < lines.length; i++) {
			int i1, i2;
			if (i == excludeIdx) continue;
			i1 = lines[i].startIndex;
			i2 = lines[i].endIndex;
			
			// CHECK : Line上に端点がある場合は関係なし
			if (idx1 == i1 || idx1 == i2) continue;
			if (idx2 == i1 || idx2 == i2) continue;
			
			// pt3 and pt4 are this line's endpoints; the four checks that follow reject lines
			// whose axis-aligned bounding box does not overlap the segment's before the
			// cross-product test runs.
			MoPoint pt3 = points[lines[i].startIndex];
			MoPoint pt4 = points[lines[i].endIndex];

			// CHECK : 完全矩形チェック
			if (Math.min(pt1.x, pt2.x) > Math.max(pt3.x, pt4.x)) continue;
			if (Math.min(pt1.y, pt2.y) > Math.max(pt3.y, pt4.y)) continue; 
			if (Math.min(pt3.x, pt4.x) > Math.max(pt1.x, pt2.x)) continue; 
			if (Math.min(pt3.y, pt4.y) > Math.max(pt1.y, pt2.y)) continue;
			
			// Two side tests: pt3 and pt4 are on opposite sides of (or on) the line through
			// pt1,pt2, and pt1 and pt2 are on opposite sides of (or on) the line through pt3,pt4;
			// a product of 0 counts, so touching or collinear overlapping segments also return
			// true. Example: pt1 (0,0), pt2 (2,2), pt3 (0,2), pt4 (2,0) give factors -4 and 4,
			// then 4 and -4; both products are -16.
			if (( (pt1.x - pt2.x) * (pt3.y - pt1.y) + (pt1.y - pt2.y) * (pt1.x - pt3.x) ) *
			    ( (pt1.x - pt2.x) * (pt4.y - pt1.y) + (pt1.y - pt2.y) * (pt1.x - pt4.x) ) <= 0 &&
				(( (pt3.x - pt4.x) * (pt1.y - pt3.y) + (pt3.y - pt4.y) * (pt3.x - pt1.x) ) *
				( (pt3.x - pt4.x) * (pt2.y - pt3.y) + (pt3.y - pt4.y) * (pt3.x - pt2.x) )) <= 0)
			return true;
		}
		return false;
	}


	

	/**
	 * 外部からpatches/Boundsの更新を行わないように制御する
	 */
	boolean staticPolygon = false;
	/**
	 * staticPolygonフラグを立てる
	 * 外部からpatches/Boundsの更新を行わないように制御する
	 */
	public void setFixed(boolean isStaticPolygon) {
		// While set, getPatches, getTriangles, getBounds, transform and write use the stored
		// polygons without retriangulating; update and rebuild still triangulate, and clear resets
		// the flag to false.
		staticPolygon = isStaticPolygon;
	}

	/** 全ての再構築フラグを立てる */
	public void markDirty() {
		// Forces the next getter to retriangulate and to rebuild patches and bounds.
		this.needsTriangulation = true;
		this.patchesDirty = true;
		this.boundsDirty  = true;
		this.dirty        = true;
	}

	/** 点・線・多角形をすべて消し、新しい BasicMorph と同じ空の状態に戻す */
	public void clear() {
		// Empties every array and drops staticPolygon; clearLines then sets the rebuild flags, so
		// the next getter triangulates an empty mesh.
		points = new MoPoint[0];
		ctrlPoints = new MoCtrlPoint[0];
		polygons = new int[0][];
		patches = new Patch[0];
		staticPolygon = false;
		clearLines();
	}

	/** ラインをクリア (triangle のアルゴリズムで利用) */
	public void clearLines() {
		// Points and polygons stay, but because needsTriangulation is set, a non-static morph
		// recomputes its polygons on next access.
		lines = new MoLine[0];
		this.patchesDirty = true;
		this.needsTriangulation = true;
		this.boundsDirty = true;
	}

	
	// ***********************************************************************************************
	// ** 
	// **############################################################################################
	/**
	 * pointsをtransformした上で、patchesもtransformでコピーを作成する。
	 */
	public void transform(ITransform trans, int index) throws TransformException {
		// Patches must match the current mesh before the loop below, because each Patch is
		// replaced by a transformed copy instead of being rebuilt from the points afterwards. In
		// developer mode a static morph with null patches throws here.
		if (!staticPolygon) {
			if (needsTriangulation)
				retriangulate();
		} else if (patches == null && DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : patch is null ");
		}

		if (patchesDirty)
			buildPatches();
		
		if (patches.length > 0) {
			patches[0] = patches[0].transformCopy(trans, index);
		}
		for (int i = 1; i < patches.length; i++) {
			patches[i] = patches[i].transformCopy(trans, index);
		}
		
		// transform points and update Bounds
		trans.transformPoints(
				points, 0,
				points, 0,
				points.length
		);
		// Points are transformed in place (same array, offset 0), so bounds go stale; patchesDirty
		// is not set, so getPatches returns the transformed copies until an edit marks them dirty.
		this.boundsDirty = true;        
	}

	// ***********************************************************************************************
	// ** BasicMorph のcontain処理
	// **############################################################################################
	public boolean contains(Point2 point) {
		// getPatches rebuilds stale data first; a mesh with no triangles always returns false.
		Patch[] pas = getPatches();
		for (int i = 0; i < pas.length; i++) {
			if (pas[i].contains(point))
				return true;
		}
		return false;
	}
	
	// ***********************************************************************************************
	// **【クローン処理】
	// **############################################################################################
	public BasicMorph copy() throws CloneException {
		// setValue clones points and lines with the new morph as owner; ensureOwned returns false
		// only if it still had to replace an element, and that throws only in developer mode.
		BasicMorph dst = new BasicMorph();
		dst.setValue(this);

        if (dst.ensureOwned() == false) {
        	if (DebugUtil.isDeveloperMode()) {
            	throw new RuntimeException("Illegal State : ");
        	}
        }
        
        return dst;
	}
	
	// ************************************************************************************************
	// ** 【他所の内容を自分に流し込む処理】
	// **#############################################################################################
	@Override
	public void setValue(Object value) throws CloneException {
		// The cast means any value that is not a BasicMorph throws ClassCastException. Patches and
		// bounds are not copied; they are marked dirty and rebuilt from the copied points.
		BasicMorph mo = (BasicMorph) value;
		points  = (MoPoint[]) ColorInterpolator.cloneWithOwner(mo.points,  this);
		lines = (MoLine[]) ColorInterpolator.cloneWithOwner(mo.lines, this);

		// もとになったやつが固定式のものであるなら
		this.staticPolygon = mo.staticPolygon;
		// A static source keeps its polygons as they are, null included, and its
		// needsTriangulation flag is carried over unchanged.
		if (this.staticPolygon){
			if (mo.polygons != null){
				this.polygons = new int[mo.polygons.length][];
				for (int i = 0; i < this.polygons.length; i++) {
					this.polygons[i] = ArrayUtil.copyIntArray(mo.polygons[i]);
				}
			} else {
				this.polygons = null;;
			}

			// triangleの状態はそのままに
			this.needsTriangulation = mo.needsTriangulation;

			this.patchesDirty = true;
			this.boundsDirty = true;
		} else {
			// ** ポリゴンの再構築処理
			if (mo.needsTriangulation)  
				mo.retriangulate();

			// For a non-static source the source itself was retriangulated above when stale, so
			// the copied polygons match its current lines; the copy then clears needsTriangulation
			// so it does not recompute them.
			if (mo.polygons != null){
				this.polygons = new int[mo.polygons.length][];
				for (int i = 0; i < mo.polygons.length; i++) {
					this.polygons[i] = ArrayUtil.copyIntArray(mo.polygons[i]);
				}
			} else {
				this.polygons = null;
			}

			// ポリゴンはコピー済みなので、以後triangleを再計算しないように
			this.needsTriangulation = false;
			this.patchesDirty = true;
			this.boundsDirty = true;
		}
	}

	/**
	 * Only the point and line counts are compared, not coordinates or connectivity; a null
	 * argument fails the instanceof test and returns false.
	 */
	public boolean isCompatibleWith(BasicMorph mo) {
		if (mo instanceof BasicMorph == false) {
			return false;
		}
		BasicMorph bmo = mo;
		if (points.length == bmo.points.length && lines.length == bmo.lines.length) {
			return true;
		}
		return false;
	}
	
	// ************************************************************************************************
	// ** 【他所の状態を自分に流し込むが、PPoint系は維持する処理】
	// **#############################################################################################
	/** 
	 * lineとポリゴンのみコピーを行う
	 */
	public void copyLinesFrom(BasicMorph srcMorph) throws CloneException {

		// Lines and polygons are taken from srcMorph but points stay, so srcMorph's indices must
		// be valid for this point array; staticPolygon is not changed.
		this.lines = (MoLine[]) ColorInterpolator.cloneWithOwner(srcMorph.lines, this);

		// ** preset/triangulate済みのデータ
		if (srcMorph.polygons != null){
			this.polygons = new int[srcMorph.polygons.length][];
			for (int i = 0; i < this.polygons.length; i++) {
				this.polygons[i] = ArrayUtil.copyIntArray(srcMorph.polygons[i]);
			}
		} else {
			this.polygons = null;;
		}

		// The triangulation state is copied as is; unlike setValue, srcMorph is not retriangulated
		// first.
		this.needsTriangulation = srcMorph.needsTriangulation;
		
		this.patchesDirty = true;
		this.boundsDirty = true;
	}
	
	// **************************************************************
	// ** ポリゴンデータ取得
	// **######################################

	public int[][] getTriangles(){
		// Returns the internal array, not a copy; a static morph returns its stored polygons even
		// when they are null.
		if (staticPolygon == false && needsTriangulation) {
			retriangulate();
		}
		return polygons;
	}

	// ***********************************************************************************************
	// ** geometry data polling & create
	// **############################################################################################
	/**
	 * srcに最も近い線分を返し、その線分上の最近点をdstにセットする
	 */
	public MoLine nearestLine(Point2 src, Point2 dst) {
		// With no lines, minLineIndex stays -1, null is returned and dst is left untouched.
		if (points == null || lines == null) {
			return null;
		}

		double resultMinSquare = Double.MAX_VALUE;
		int minLineIndex = -1;

		// 最も近い線分を探す
		double[] params  = new double[2];  // param for min line
		double[] _params = new double[2];  // param for cur line
		for (int i = 0; i < lines.length; i++) {
			MoLine mol = lines[i];
			MoPoint ms = points[mol.startIndex];
			MoPoint me = points[mol.endIndex];
			Vector2d vec  = new Vector2d(ms, me);
			// From its use below, _params[0] is the position along ms→me (0 at ms, 1 at me) and
			// _params[1] a multiple of vperp.
			Vector2d vperp = vec.perpendicular();
			
			// 直線上の交点をパラメータ値で求める
			GeometryUtils.intersectInto(
					src.x, src.y, 
					ms, vec, vperp, 
					_params);
			
			// (算出されたパラメータ値を元に参照情報作成)
			double square;
			// Inside the segment the distance is the perpendicular offset |vperp|·_params[1],
			// squared; outside it, the squared distance to the nearer endpoint is used. Example:
			// segment (0,0)-(2,0) and src (3,1) give param 1.5, so the distance² to (2,0) is 2.
			if (0 <= _params[0] && _params[0] <= 1) {
				square = vperp.length() * _params[1];
				square *= square;
			}
			else {
				if (_params[0] < 0) {
					square = CircleSolver.squaredDistance(ms, src);
				}
				else {
					square = CircleSolver.squaredDistance(me, src);
				}
			}
			
			// Strict < keeps the earliest line when distances are equal.
			if (square < resultMinSquare) {
				resultMinSquare = square;
				minLineIndex = i;
				params[0] = _params[0];
				params[1] = _params[1];
			}
		}
		if (minLineIndex == -1) {
			return null;
		}
		
		
		// 結果のセット
		double param = params[0];
		MoPoint ms = points[lines[minLineIndex].startIndex];
		MoPoint me = points[lines[minLineIndex].endIndex];
		// Clamps the closest point to the segment: param 0.25 on (0,0)-(4,0) gives dst (1,0); a
		// negative param snaps to the start and one above 1 snaps to the end.
		if (0 <= param && param <= 1) {
			dst.x = ms.x + (me.x - ms.x) * param;
			dst.y = ms.y + (me.y - ms.y) * param;
		}
		else {
			// 範囲外は線の端のほうに吸着
			if (param < 0) {
				dst.x = ms.x;
				dst.y = ms.y;
			}
			else {
				dst.x = me.x;
				dst.y = me.y;
			}
		}
		return lines[minLineIndex];
	}
	
	/**
	 * Linear scan on squared distance; on ties the lower index wins, and an empty array returns
	 * null.
	 */
	public MoPoint nearestPoint(Point2 pt) {
		if (points == null) return null;
		double dist = Double.MAX_VALUE;
		int index = -1;
		for (int i = 0; i < points.length; i++) {
			MoPoint p = points[i];
			double cur = (p.x - pt.x) * (p.x - pt.x) + (p.y - pt.y) * (p.y - pt.y);
			if (cur < dist) {
				dist = cur;
				index = i;
			}
		}
		if (index == -1) return null;
		
		return points[index];
	}

	/**
	 * Only a MoPoint is accepted; any other Locatable, or null, throws. index() searches the
	 * argument's own owner, so a point from another morph resolves to the slot with the same index
	 * here.
	 */
	public MoPoint findPoint(Locatable lay) {
		if (points == null) return null;
		
		if (lay instanceof MoPoint) {
			int index = ((MoPoint)lay).index();
			if (0 <= index && index < points.length) {
				return points[index];
			}
		}
		else {
			throw new RuntimeException("Illegal State : ");
		}
		return null;
	}

	/**
	 * line.index() searches the line's own owner; a deleted line (index -1) or an index outside
	 * this array throws ArrayIndexOutOfBoundsException after the stack trace is printed.
	 */
	public MoLine resolveLine(MoLine line) {
		try{
			return lines[line.index()];
		}catch (Exception e){
			e.printStackTrace();
			return lines[line.index()];
		}
	}

	/**
	 * Returns the live array; changes made through it do not set any dirty flag.
	 */
	public MoPoint[] getPoints() {
		return points;
	}
	public MoLine[] getLines() {
		return lines;
	}
	
	/**
	 * Matches either direction, so (2,5) finds a line stored as 5→2; null when there is none.
	 */
	public MoLine findLine(int index1, int index2) {
		for (int i = 0; i < lines.length; i++) {
			MoLine line = lines[i];
			if (line.startIndex == index1 &&
					line.endIndex == index2)
				return line;
			if (line.startIndex == index2 &&
					line.endIndex == index1)
				return line;
		}
		return null;
	}

	public MoPoint[] getPointArray() {
		return this.points;
	}
	public int pointCount() {
		if (points == null) return 0;
		return points.length;
	}

	// ***********************************************************************************************
	// ** geometry data generator
	// **############################################################################################
	/**
	 * ポイント間を接続
	 */
	public MoLine addLine(MoPoint ps, MoPoint pe) {
		// Null endpoints give null. A line already touching both indices is returned instead of
		// adding a duplicate, whichever direction it was stored in; when ps and pe are the same
		// point, any line touching that index matches.
		if (ps == null || pe == null) {
			return null;
		}
		int indexStart = ps.index();
		int indexEnd   = pe.index();

		for (int i = 0; i < lines.length; i++) {
			if (lines[i].touches(indexStart)
				&& lines[i].touches(indexEnd))
			{
				return lines[i];
			}
		}
		
		// Appending keeps existing line indices valid; the flags make the next getter
		// retriangulate.
		MoLine mol = new MoLine(this, indexStart, indexEnd);
		lines       = (MoLine[])ArrayUtil.appendElement(lines, mol);
		this.patchesDirty = true;
		needsTriangulation = true;
		this.boundsDirty = true;
		return mol;
	}
	/**
	 * ライン削除
	 */
	public void removeLine(MoLine line) {
		// The line is marked deleted before removal so its index() returns -1 afterwards, and
		// later lines shift down by one; calling this again on a deleted line uses index -1 and
		// throws.
		int index = line.index();
		lines[index].setDeleted(true);
		lines        = (MoLine[]) ArrayUtil.removeAt(lines, index);

		this.patchesDirty = true;
		needsTriangulation = true;
		this.boundsDirty = true;
	}
	/**
	 * 点追加
	 */
	public MoPoint addPoint(double x, double y){
		// The new point takes the last index, so existing lines and polygons keep valid indices.
		MoPoint p = new MoPoint(this, x, y);
		points    = (MoPoint[])ArrayUtil.appendElement(points, p);
		this.patchesDirty = true;
        needsTriangulation = true;
		this.boundsDirty = true;
		return p;
	}
	/** 
	 * 点削除
	 */
	public void removePoint(MoPoint p) {
		int index = p.index();
		ArrayList<MoLine> validLines = new ArrayList<MoLine>();
		
		// remove all associated lines.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].touches(index))
				continue;
			
			if (lines[i].startIndex > index)
				--lines[i].startIndex;
			if (lines[i].endIndex > index)
				--lines[i].endIndex;

			validLines.add(lines[i]);
		}
		lines        = validLines.toArray(new MoLine[validLines.size()]);
		points       = (MoPoint[]) ArrayUtil.removeAt(points, index);
		this.patchesDirty = true;
        needsTriangulation = true;
		this.boundsDirty = true;
	}
	

	// ***********************************************************************************************
	// ** lower layers data access
	// **############################################################################################
	
	// ========================================================
	// == bounds - surfaces area.
	public Bounds getBounds() {
		// Runs the chain in order; buildPatches sets boundsDirty, so bounds are recomputed after
		// every patch rebuild.
		if (staticPolygon == false && needsTriangulation) {
			retriangulate();
		}
		if (patchesDirty) {
			buildPatches();
		}
		
		if (boundsDirty) {
			computeBounds();
		}
		
		return bounds;
	}

	/**
	 * Starts with a zero-size rectangle at the first point and grows it over the rest. With no
	 * points it leaves an empty Bounds and boundsDirty stays true, so each call recomputes.
	 */
	private void computeBounds() {
		bounds = new Bounds();
		if (points.length < 1)
			return;
		
		bounds.setRect(points[0].x, points[0].y, 0, 0);
		for (int i = 1; i < points.length; i++) {
			bounds.add(points[i]);
		}
		boundsDirty = false;
	}
	
	// ========================================================
	// == patches - patches(array of triangle)

	public Patch[] getPatches() {
		// Same order as transform: retriangulate unless static, then rebuild patches; the live
		// field is returned.
		if (!staticPolygon) {
			if (needsTriangulation) {
				retriangulate();
			}
		} else if (patches == null && DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : patch is null ");
		}
		if (patchesDirty) {
			buildPatches();
		}
		return patches;
	}
	// ================================================
	/**    Triangulation(prepare) internal data -   */

	/** points array */
	MoPoint[] points = new MoPoint[0];

	/** 補助線（面を分割する - polygonを定める Triangulationで利用）*/
	MoLine[]  lines = new MoLine[0];
	/**   制御点  */
	MoCtrlPoint[] ctrlPoints = new MoCtrlPoint[0];

	/** 
	 * Triangulation結果: Polygonデータ  
	 * new int[][]{ new int[]{i0,i1,i2}} という形式でTriangleの3頂点のindex(points) を格納する
	 */
	int[][] polygons = new int[0][]; 
	/** true if polygons need to be regenerated */
	transient boolean needsTriangulation = true;
	/**
	 * retriangulate
	 */
	void retriangulate() {
        	// needsTriangulation is cleared in this class only by setValue and read; this method
        	// does not touch it.
        	MorphTriangulator.triangulate(this);
	}
	/**
	 * 必要なものだけ再計算する (固定されたポリゴンでも、まだ分割していなければ分割する)
	 */
	public void update(){
		// Unlike the getters this ignores staticPolygon, so a fixed morph whose polygons are still
		// pending gets triangulated.
		if (needsTriangulation)
			retriangulate();
		if (patchesDirty)
			buildPatches();
	}
	/**
	 * triangulate (force recalculate and rebuild)
	 */
	public void rebuild(){
		// Unconditional: recomputes polygons even for a static morph, then patches; bounds stay
		// stale until the next getBounds.
		this.retriangulate();
		this.buildPatches();
	}

	// ================================================
	/** points-polygons transformed data (dynamic data)  */
	transient Patch[] patches = new Patch[0];
	/** true if patches need to be rebuilt */
	transient boolean patchesDirty = true;
	/** true if bounds need to be recomputed */
	transient boolean boundsDirty = true;
	/** markDirty で立つフラグ */
	transient boolean dirty = true;
	/** 点全体の外接矩形 */
	transient Bounds bounds = null;

	/**
	 * With null lines it returns at once and patchesDirty stays set. Each polygon must be a triple
	 * of valid point indices; a null polygon array or a polygon of another size throws. Patch i is
	 * built from the three MoPoints of polygons[i], in order.
	 */
	private void buildPatches(){

		if (lines == null) {
			return;
		}
        
		if (polygons == null){
			throw new RuntimeException(DesignStrings.lookup("DESI-0134"));
		}
		patches = new Patch[polygons.length];
			for (int i = 0; i < polygons.length; i++) {
				int[] polygon = polygons[i];
				if (polygon.length != 3){
					throw new RuntimeException("Illegal State : " +polygon.length);
				}
				Patch p = new Patch(points[ polygon[0] ], points[ polygon[1] ], points[ polygon[2] ]);
				patches[i] = p;
			}

		// ** フラグ整理  ***************************************************************************
        
		this.patchesDirty = false;
		// Bounds are marked stale on every patch rebuild.
		this.boundsDirty  = true;
	}

	/**
	 * The current points and lines go to MorphMeshBuilder before clearLines replaces the line
	 * array; the builder's lines are then re-added through addLine. Points are kept, so the
	 * returned lines' indices refer to this morph's points.
	 */
	public void rebuildFromImage(boolean useExistingLine, LDImage image, boolean ignoreAlpha, ProgressHandler handler)
			throws CancelException {

		handler = Progress.nullToNullProgressHandler(handler);
		MorphMeshBuilder mmb = new MorphMeshBuilder();		
		mmb.setPoints(points);
		mmb.setLines(lines, useExistingLine, ignoreAlpha);
		
		this.clearLines();
		
		mmb.load(handler);
		MoLine[] mlines = mmb.buildLines(this,image,ignoreAlpha);
		// New lines go through addLine, which skips duplicates and sets the rebuild flags.
		for (int i = 0; i < mlines.length; i++) {
			MoLine ml = mlines[i];
			this.addLine(
					points[ml.startIndex],
					points[ml.endIndex]
					);
		}
	}
	
	/**
	 * BasicMorph間での線形補間処理を提供する。
	 */
	@Override
	public IInterpolatable interpolate(IInterpolatable target_val, double param)
			throws InterpolateException {

		// Points and lines are blended element by element with ret as owner, so both morphs are
		// meant to be compatible (see isCompatibleWith). Polygons come only from this morph, and
		// ret keeps needsTriangulation true from its initialiser, so unless it is static they are
		// recomputed on first access.
		BasicMorph target     = (BasicMorph) target_val;
		BasicMorph ret        = new BasicMorph();
		ret.points       = (MoPoint[]) ColorInterpolator.interpolateWithOwner(points,  target.points,  param, ret);
		ret.lines  = (MoLine[])  ColorInterpolator.interpolateWithOwner(lines, target.lines, param, ret);
		ret.polygons = new int[polygons.length][];

		for (int i = 0; i < polygons.length; i++) {
			ret.polygons[i] = ArrayUtil.copyIntArray(polygons[i]);
		}
		// ret is static only when both inputs are.
		ret.staticPolygon = this.staticPolygon & target.staticPolygon;
		
		if (ret.ensureOwned() == false) {
			if (DebugUtil.isDeveloperMode()) {
				throw new RuntimeException("Illegal State : ");
			}
		}
		
		return ret;
	}
	
	// ==============================================================
	// -- XStream Persistable

	@Override
	public void read(XsReader parser, Element parent) {
		
		// The stored version picks the layout: flat arrays from XS_VERSION_3_FASTER_SAVE on,
		// object arrays before.
		int version = parser.readVersion(parent);
		float[] fs;
		int[] fi;
		
		if (version >= XS_VERSION_3_FASTER_SAVE) {
			fs = (float[]) parser.readObject(parent, "f_points");
			// f_points holds x,y pairs [x0,y0,x1,y1,…], so len is half the length; ++idx starting
			// at -1 reads indices 0,1, then 2,3. A trailing odd value is ignored.
			int len = fs.length/2;
			points = new MoPoint[len];
			for (int i = 0, idx=-1; i < len; i++) {
				points[i] = new MoPoint(this, fs[++idx], fs[++idx]);
			}
		}
		else {
			points = (MoPoint[]) parser.readObject(parent,"points");
		}

		if (version >= XS_VERSION_3_FASTER_SAVE) {
			fi = (int[]) parser.readObject(parent, "i_lines");
			// i_lines holds start,end pairs; each line is rebuilt with this morph as owner.
			int len = fi.length/2;
			lines = new MoLine[len];
			for (int i = 0, idx=-1; i < len; i++) {
				lines[i] = new MoLine(this, fi[++idx], fi[++idx]);
			}
			//
			fi = (int[]) parser.readObject(parent, "i_polygons");
			// A null i_polygons matches what write stores when polygons are null; otherwise each
			// group of three ints becomes one triangle.
			if (fi == null) {
				polygons = null;
			}
			else  {
				len = fi.length/3;
				polygons = new int[len][];
				for (int i = 0, idx=-1; i < len; i++) {
					polygons[i] = new int[] {
							fi[++idx], fi[++idx], fi[++idx] 
					};
				}
			
			}
		}
		else {
			lines = (MoLine[])  parser.readObject(parent,"lines");
			polygons = (int[][])  parser.readObject(parent,"polygons");
		}		
		// Files from before the static-polygon version carry no flag and are retriangulated; newer
		// files keep the stored polygons.
		if (version >= XS_VERSION_2_STATIC_POLYGON) {
			// 固定ポリゴンフラグが立っているパターン
			staticPolygon = parser.readBoolean(parent, "isStaticPolygon");
			needsTriangulation = false;
		}else {
			// ポリゴン再計算が必要なパターン
			staticPolygon = false;
			needsTriangulation = true;
		}

		// Patches and bounds are not stored, so they are rebuilt after every read.
		this.patchesDirty = true;
		this.boundsDirty = true;
	}
	
	@Override
	public void write(XsWriter writer, Element parent) {
		// A non-static morph is retriangulated first so the saved polygons match its lines;
		// ensureOwned then fixes element ownership before serialising.
		if (staticPolygon == false && needsTriangulation) {
			retriangulate();
		}

		this.ensureOwned();
		
		// Always the current version, so only the flat-array branch runs here.
		int version = XS_VERSION_CURRENT;
		writer.writeVersion(parent, version);
		float[] fs;
		int[] fi;
		int len, idx;
		if (version >= XS_VERSION_3_FASTER_SAVE) 
		{
			len = points.length;
			// Coordinates are narrowed to float and interleaved as x,y.
			fs = new float[len*2];
			idx = -1;
			for (int i= 0; i < len; i++) {
				fs[++idx] = (float) points[i].x;
				fs[++idx] = (float) points[i].y;
			}
			writer.writeObject(parent,"f_points", fs);
			
			len = lines.length;
			fi = new int[len*2]; 
			idx = -1;
			for (int i= 0; i < len; i++) {
				fi[++idx] = lines[i].startIndex;
				fi[++idx] = lines[i].endIndex;
			}
			writer.writeObject(parent, "i_lines", fi);
			
			if(polygons==null) {
				writer.writeObject(parent,"i_polygons", null);
			}
			else {
				// Only the first three indices of each polygon are written, matching read's
				// triples.
				len = polygons.length;
				fi = new int[len*3];
				idx = -1;
				for (int i= 0; i < len; i++) {
					fi[++idx] = polygons[i][0];
					fi[++idx] = polygons[i][1];
					fi[++idx] = polygons[i][2];
				}
				writer.writeObject(parent, "i_polygons", fi);
			}
			
		}else {
			writer.writeObject(parent,"points",  points);
			writer.writeObject(parent,"lines", lines);    
			writer.writeObject(parent,"polygons", polygons);
		}
		// Written for every version; read reads it from XS_VERSION_2_STATIC_POLYGON on.
		writer.writeBoolean(parent,"isStaticPolygon", staticPolygon);
	}
	
	// ***********************************************************************************************
	// ** Self Enhancing Routine & Methods
	// **############################################################################################
	/** 
	 * 自分自身の含む Point/ Line の参照しているインスタンスオーナーを自分に替えていく
	 * インスタンス的不整合を修正するためのメソッド
	 */
	private boolean ensureOwned() {
		// Replaces each point or line owned by another morph with a new one owned by this morph
		// that copies its values, at the same array position. Returns true only when nothing had
		// to be replaced; copy and interpolate use that as a consistency check.
		boolean allValid = true;
		try{
			if (false) {
				throw (CloneException) null;
			}

			for (int i = 0; i< points.length; i++){
				if (points[i].getOwner() != this){
					allValid = false;
					MoPoint mp = new MoPoint(this);
					mp.setValue(points[i]);
					points[i] = mp;
				}
			}

			//ML-MoPoint
			for (int i=0; i<lines.length; i++){
				if (lines[i].getOwner() != this){
					allValid = false;
					MoLine rep = new MoLine(this);
					rep.setValue(lines[i]);
					lines[i] = rep;
				}
			}
		}catch(CloneException e){
			e.printStackTrace();
		}
		return allValid;
	}//ensureOwned()
	// ***********************************************************************************************
	// ** 逆算出処理
	// **############################################################################################
	/** 
	 * 座標 (rx, ry) に対応するモーフロケータを生成する
	 */
	public MorphPoint morphPoint(double rx, double ry) {
		// Inside case: the first patch containing pt gives the weights (a,b) that locate later
		// applies as p0 + a·(p1−p0) + b·(p2−p0). Example: triangle (0,0),(2,0),(0,2) and pt
		// (1,0.5) give a=0.5, b=0.25.
		Point2 pt = new Point2(rx, ry);
		Patch[] pas = getPatches();

		// polygons[i] pairs with pas[i] because buildPatches makes one patch per polygon in the
		// same order; a null intersection moves on to the next patch.
		int[][] polygons = getTriangles();
		// get containsing area
		for (int i = 0; i < pas.length; i++) {
			if (pas[i].contains(pt)) {
				int i0 = polygons[i][0];
				int i1 = polygons[i][1];
				int i2 = polygons[i][2];
				Point2 curPoint = new Point2(points[i0]);
				Point2 axis1 = new Point2(points[i1]);
				Point2 axis2 = new Point2(points[i2]);
				
				Vector2d vec1 = new Vector2d(curPoint, axis1);
				Vector2d vec2 = new Vector2d(curPoint, axis2);
				
				double[] params = GeometryUtils.intersect(pt, curPoint, vec1, vec2);
				if (params == null) 
                    continue;
				return new MorphPoint(
						this,
						rx, ry,
						i0, i1, i2,
						(float) params[0], (float) params[1]);
			}
		}
		
		// outside of all triangle
		ArrayList<IndexDistance> indices = new ArrayList<IndexDistance>();
		// Outside every triangle: points are ranked by squared distance, skipping any exactly at
		// pt; if none remain, the MorphPoint holds only the raw coordinates.
		for (int i = 0; i < points.length; i++) {
			double dist = CircleSolver.squaredDistance(points[i], pt);
			if (dist <= 0) continue;
			indices.add(new IndexDistance(this, dist, i));
		}
		if (indices.size() <= 0) {
			return new MorphPoint(this, rx, ry);
		}
		// Sorted nearest first, then coincident duplicates are removed.
		Collections.sort(indices);
		IndexDistance[] idxs = dedupe(indices);
		
		int i0, i1, i2;
		i0 = idxs[0].index;
		// With a single candidate, i1 is -1 and the origin stands in for the second axis point,
		// matching the -1 handling in locate.
		i1 = (idxs.length >= 2) ? idxs[1].index : (-1);
		Point2 curPoint = points[i0];
		Point2 axis1 = (i1 >= 0) ? (points[i1]) : new Point2(0,0); 
		Vector2d vec1 = new Vector2d(curPoint,axis1);
		
		for (int j = 2; j < idxs.length; j++) {
			i2 = idxs[j].index;
			Point2 axis2 = points[i2];
			Vector2d vec2 = new Vector2d(curPoint, axis2);
			// check validity of deviation (角度)
			double angle = AngleUtil.angleBetween(vec1, vec2, false);

			
			// Folds the angle so directions near 0 and near π both count as nearly collinear:
			// 179.9° becomes 0.1°. Below 0.3° (in radians) the candidate cannot give a usable
			// second axis and is skipped.
			double e = Math.abs(angle - Math.PI);
			if (e < angle) angle = e;

			if (angle < 0.005235987755982988 /* 0.3度 */) { 
				System.out.printf("ignore low angle %f\t\t\t\t\t@@BasicMorph\n", angle*180/Math.PI);
				continue;
			}
			
			// The nearest candidate that is not collinear with vec1 becomes the second axis.
			double[] params = GeometryUtils.intersect(pt, curPoint, vec1, vec2);
			if (params != null) {
				return new MorphPoint(
							this,
							rx, ry,
							i0, i1, i2,
							(float) params[0],
							(float) params[1]);

			}else {
				System.out.printf("det == 0\t\t\t\t\t@@BasicMorph\n");
			}
		}
		// no intersection except nearest vector - seek nearest one.
		double[] params = GeometryUtils.intersect(pt, curPoint, vec1, vec1.perpendicular());
		// Fallback: vec1 and its perpendicular serve as axes and no third index is given; locate
		// rebuilds the perpendicular when index2 is -1.
		if (params != null)
			return new MorphPoint(
						this,
						rx, ry,
						i0, i1,
						(float) params[0],
						(float) params[1]);
		return new MorphPoint(this, rx, ry);
	}
	
	/**
	 * Walks the sorted list from the end, comparing each entry with its successor; when distances
	 * match and the coordinates are identical the earlier entry is removed. Only neighbours are
	 * compared, and the list must not be empty; both callers check that first.
	 */
	private IndexDistance[] dedupe(ArrayList<IndexDistance> indices) {
		// 距離が同じで座標も一致する点を取り除く
		IndexDistance nextId = indices.get(indices.size()-1);
		IndexDistance curId ;
		for (int i = indices.size()-2; i >= 0; i--) {
			curId = indices.get(i);
			if (curId.distance == nextId.distance) {
				Point2 p1 = points[nextId.index];
				Point2 p2 = points[curId.index];
				if (p2.x == p1.x && p2.y == p1.y) {
					indices.remove(i); 
				}
			}
			nextId = curId;
		}
		return indices.toArray(new IndexDistance[0]);
	}
	
	/**
	 * MorphPointから座標を再構成する
	 */
	public Point2 locate(MorphPoint mpt, float selfW, float newW) {
		
		Point2 dst;
		// index0 of -1 marks a MorphPoint holding only raw coordinates, so nothing can be rebuilt.
		if (mpt.index0 == -1) {
			return null;
		}
		// ↓状態別
		if (selfW == newW) {
			// Equal widths: result = p0 + weight12·(p1−p0) + weight13·(p2−p0) from current
			// positions, using the origin for a missing p1 and the first axis's perpendicular for
			// a missing p2. Example: p0 (0,0), p1 (4,0), p2 (0,4) with weights 0.5 and 0.25 gives
			// (2,1).
			Point2 px = points[mpt.index0];
			Point2 pvA = null;
			Point2 pvB = null;
			
			if (mpt.index1 == -1) pvA  = new Point2(0,0);
			else pvA = points[mpt.index1];
			Vector2d vX = new Vector2d(px, pvA);
			
			Vector2d vA;
			if (mpt.index2 == -1) vA  = vX.perpendicular();
			else vA = new Vector2d(px, points[mpt.index2]);
			
			dst = new Point2(vX.x * mpt.weight12 + px.x,
						 vX.y * mpt.weight12 + px.y);
										
			dst.x += vA.x * mpt.weight13;
			dst.y += vA.y * mpt.weight13;
			
		}else {
			Point2 px = new Point2(points[mpt.index0]);
			Point2 pvA = null;
			Point2 pvB = null;
			
			if (mpt.index1 == -1) pvA  = new Point2(0,0);
			else pvA = new Point2(points[mpt.index1]);

			// Different widths: the points are stretched along one axis, the weights applied, and
			// the result scaled back. With selfW 100 and newW 200, noScal is 2 and scale 0.5: x
			// values are doubled, then the result's x is halved. When selfW is larger, y is
			// multiplied by selfW/newW and the result's y by newW/selfW.
			float noScal = newW/selfW;             //// 拡大縮小値 
			float scale = selfW/newW;
			if (selfW < newW) {
				px.x  *= noScal;
				pvA.x *= noScal;
			}else {
				px.y  *= scale;
				pvA.y *= scale;
			}
			
			Vector2d vX = new Vector2d(px, pvA);
			Vector2d vA;
			if (mpt.index2 == -1) vA  = vX.perpendicular();
			else {
				pvB = new Point2(points[mpt.index2]);
				if (selfW < newW) {
					pvB.x  *= noScal;
				}else {
					pvB.y  *= scale;
				}
				vA = new Vector2d(px, pvB);
			}
			
			dst = new Point2(vX.x * mpt.weight12+ px.x,
					 	     vX.y * mpt.weight12+ px.y);

			dst.x += (vA.x * mpt.weight13);
			dst.y += (vA.y * mpt.weight13);
			
			if (selfW < newW) {
				dst.x  *= scale;
			}else {
				dst.y  *= noScal;
			}
		}

		return  dst;
	}

	/**
	 * 座標 (rx, ry) のサンプルを取得する
	 */	
	public MorphSample sample(float rx, float ry) {
		// Same search as morphPoint, but the result is a MorphSample tagged INSIDE, OUTSIDE_SIMPLE
		// or SINGLE.
		Point2 pt = new Point2(rx, ry);
		Patch[] pas = getPatches();
		int[][] polygons = getTriangles();
		
		// 面積内に含まれている場合
		for (int i = 0; i < pas.length; i++) {
			if (pas[i].contains(pt)) {
				
				// 当該ポリゴンを構成する点の取得(Morphの含むpoints indexNo)
				int i0 = polygons[i][0];
				int i1 = polygons[i][1];
				int i2 = polygons[i][2];
				Point2 curPoint = new Point2(points[i0]);
				Point2 axis1 = new Point2(points[i1]);
				Point2 axis2 = new Point2(points[i2]);
				
				Vector2d vec1 = new Vector2d(curPoint, axis1);
				Vector2d vec2 = new Vector2d(curPoint, axis2);
				
				double[] params = GeometryUtils.intersect(pt, curPoint, vec1, vec2);
				if (params != null) {
					return insideSample(
								rx, ry,
								i0, i1, i2,
								(float) params[0], (float) params[1]);
				}
			}
		}
		
		// 含まれないで外部座標である
		ArrayList<IndexDistance> indices = new ArrayList<IndexDistance>();
		Point2 centrePoint = new Point2();
		for (int i = 0; i < points.length; i++) {
			centrePoint.x += points[i].x;
			centrePoint.y += points[i].y;
			double dist = CircleSolver.squaredDistance(points[i], pt);
			if (dist <= 0) continue;
			indices.add(new IndexDistance(this, dist, i));
		}
		centrePoint.x /= points.length;
		centrePoint.y /= points.length;
		// Fewer than two candidates, before or after dedupe, give a SINGLE sample with only the
		// coordinates; otherwise the two nearest points anchor an OUTSIDE_SIMPLE sample.
		if (indices.size() <= 0) {
			return singleSample(rx, ry);
		}
		if (indices.size() <= 1) {
			return singleSample(rx, ry);
		}
		Collections.sort(indices);// 最小が先頭
		IndexDistance[] idxs = dedupe(indices);
		if (idxs.length <= 1) {
			return singleSample(rx, ry);
		}

		// 外部点 - 最も近い2点を基準とする
		return outsideSample(rx, ry, idxs[0].index, idxs[1].index);
	}
	
	// Single型
	private MorphSample singleSample(double rx, double ry) {
		MorphSample sample = new MorphSample(this);
		sample.x = rx;
		sample.y = ry;
		sample.location = PointLocation.SINGLE;
		return sample;
	}
	
	// Inside型 
	private MorphSample insideSample(
			double x, double y,
			int index0, int index1, int index2,
			double weight12, double weight13) {
		MorphSample sample = new MorphSample(this);
		sample.x = x;
		sample.y = y;
		sample.index0 = index0;
		sample.index1 = index1;
		sample.index2 = index2;
		sample.weight12 = weight12;
		sample.weight13 = weight13;
		sample.location = PointLocation.INSIDE;
		return sample;
	}
	
	// Outside型 1次接続
	private MorphSample outsideSample(
			double x, double y,
			int index0, int index1) { 
		// Saves where both reference points were at sampling time, so locate can shift the sample
		// by how far their midpoint has moved since.
		MorphSample sample = new MorphSample(this);
		sample.x = x;
		sample.y = y;
		sample.index0 = index0;
		sample.index1 = index1;
		sample.srcX = points[index0].x;
		sample.srcY = points[index0].y;
		sample.dstX = points[index1].x;
		sample.dstY = points[index1].y;
		
		sample.location = PointLocation.OUTSIDE_SIMPLE;
		return sample;
	}
	
	
	/**
	 * 座標を再構成する
	 */
	public Point2 locate(MorphSample sample, float selfW, float newW) {
		// Only equal widths are handled; any other pair of widths throws.
		if (sample.index0 == -1) {
			return null;
		}
		// ↓状態別
		if (selfW == newW) {
			// OUTSIDE型だった時
			if (sample.location == PointLocation.OUTSIDE_SIMPLE) {
				// OUTSIDE_SIMPLE moves the sample with the midpoint of its two reference points.
				// Example: saved (0,0),(2,0), now (1,1),(3,1): the midpoint goes from (1,0) to
				// (2,1), so a sample at (5,0) maps to (6,1).
				double cx = (sample.srcX + sample.dstX) * 0.5;
				double cy = (sample.srcY + sample.dstY) * 0.5;
				double nx = (points[sample.index0].x + points[sample.index1].x) * 0.5;
				double ny = (points[sample.index0].y + points[sample.index1].y) * 0.5;
				Point2 dst = new Point2(
							sample.x + (nx - cx),
							sample.y + (ny - cy)
						);
				return dst;
			}
			
			// Otherwise the same weighted rebuild as locate(MorphPoint) with equal widths.
			Point2 px = points[sample.index0];
			Point2 pvA = null;
			Point2 pvB = null;
			
			if (sample.index1 == -1) pvA  = new Point2(0,0);
			else pvA = points[sample.index1];
			Vector2d vX = new Vector2d(px, pvA);
			
			Vector2d vA;
			if (sample.index2 == -1) vA  = vX.perpendicular();
			else vA = new Vector2d(px, points[sample.index2]);
			
			Point2 dst = new Point2(vX.x * sample.weight12 + px.x,
						 vX.y * sample.weight12 + px.y);
			dst.x += vA.x * sample.weight13;
			dst.y += vA.y * sample.weight13;
			return dst;
		}else {
			throw new RuntimeException("Not impl _");
		}
	}

	// =****************************************************************************************=
	/** 点とラインの数 */		
	@Override
	public String toString() {
		return "Morphing [ "+ points.length + " / " + lines.length + " ]";
	}
	
	/** コピーを返す */
	@Override
	public Object getValue() throws CloneException {
		// Returns a full copy through copy(), owned by the new morph.
		return copy();
	}

/**
 * 点本体
 */
public static class MoPoint extends BasePoint implements IInterpolatable, ValueProvider {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set once at construction; index(), setLocation and ensureOwned depend on it being the morph
	 * whose points array holds this instance.
	 */
	final BasicMorph owner;
	
	public MoPoint(BasicMorph owner){
		super();
		this.owner = owner;
	}

	public MoPoint(BasicMorph owner, double rx, double ry){
		super(rx,ry);
		this.owner = owner;
	}
	
	@Override
	public void setLocation(double rx, double ry) {
		// Coordinates are stored as float; moving a point keeps the triangulation but marks
		// patches and bounds stale, so the same triangles are rebuilt around the new position.
		x = (float)rx;
		y = (float)ry;

		owner.patchesDirty = true;
		owner.boundsDirty = true;
	}
			
	@Override
	public void transform(ITransform trans) {
		
	}
	
	/**
	 * Identity search through the owner's array, linear per call; throws once this instance is no
	 * longer there, for example after removePoint or after ensureOwned replaced it.
	 */
	public int index() {
		MoPoint[] points = owner.points;
		for (int i = 0; i < points.length; i++) {
			if (points[i] == this) {
				return i;
			}
		}
		throw new RuntimeException("Illegal State : ");
	}
	
	@Override
	public void read(XsReader parser, Element parent) {
		x = parser.readAttrFloat(parent, "x");
		y = parser.readAttrFloat(parent, "y");
	}
	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeAttrFloat(parent, "x", (float)x);
		writer.writeAttrFloat(parent, "y", (float)y);
	}
	
	
	/**
	 * getValue and toPoint2 delegate here, so they throw as well.
	 */
	public MoPoint asPoint() {
		throw new RuntimeException(DesignStrings.lookup("DESI-0135"));
	};
	
	
	/**
	 * Copies only the coordinates, with direct field writes that set no dirty flag; ensureOwned
	 * uses it to copy a point into a new owner.
	 */
	@Override
	public void setValue(Object val) {
		MoPoint p = (MoPoint)val;
		x = p.x;
		y = p.y;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable _val, double param) {
		MoPoint p = (MoPoint)_val;
		// Linear blend: param 0 gives this point, 1 the other; x from 2 to 6 at 0.25 gives 3. The
		// result keeps this point's owner; if it lands in another morph's array, ensureOwned there
		// replaces it.
		MoPoint dst = new MoPoint(owner);
		
		dst.x = (float) (x + (p.x - x) * param);
		dst.y = (float) (y + (p.y - y) * param);
		
		return dst;
	}
	
	@Override
	public Object getOwner() {
		return owner;
	}

	@Override
	public Point2 getValue() {
		return asPoint();
	}

	@Override
	public Point2 toPoint2() {
		return asPoint();
	}

}

/**
 * Stores endpoint indices into the owner's points array rather than point references, so
 * removePoint has to renumber them.
 */
public static class MoLine implements IInterpolatable, ValueProvider {
	public int startIndex;
	public int endIndex;
	
	/**
	 * Set by removeLine; makes index() return -1.
	 */
	boolean deleted;
	final BasicMorph owner;
	
	public MoLine(BasicMorph owner){
		this.owner = owner;
		deleted = false;
	}
	
	public MoLine(BasicMorph owner, int startIndex, int endIndex) {
		this.owner = owner;
		deleted = false;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	@Override
	public String toString() {
		return String.format(
				"Line(%3d,%3d)%s",
				startIndex, endIndex,
				(deleted?" deleted!":""));
	}
	
	public boolean isDeleted() { return deleted; }
	public void setDeleted(boolean d) { deleted = d; }
	
	public int index() {
		if (deleted) return -1;
		
		MoLine[] lines = owner.lines;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] == this) {
				return i;
			}
		}
		// Reached when a live line is not in its owner's array, for example after ensureOwned
		// replaced it.
		throw new RuntimeException("Illegal State : ");
	}
	/**
	 * True when either endpoint equals index; addLine and removePoint use it.
	 */
	public boolean touches(int index) {
		return (startIndex == index || endIndex == index);
	}

	@Override
	public Object getValue() {
		throw new RuntimeException(DesignStrings.lookup("DESI-0135"));
	}

	@Override
	public void setValue(Object o) {
		// Copies only the indices; the owner stays this line's own.
		MoLine line = (MoLine)o;
		startIndex = line.startIndex;
		endIndex = line.endIndex;
	}

	@Override
	public IInterpolatable interpolate(
			IInterpolatable _val, double mod) {
		MoLine val = (MoLine) _val;
		MoLine next = new MoLine(owner);
		// Indices cannot be blended, so the result snaps: mod up to 0.5 keeps this line's
		// endpoints, above 0.5 takes the other's.
		next.startIndex = mod <= 0.5 ? startIndex : val.startIndex;
		next.endIndex = mod <= 0.5 ? endIndex : val.endIndex;
		return next;
	}

	@Override
	public void read(XsReader parser, Element parent) {
		startIndex = parser.readAttrInt(parent, "index1");
		endIndex = parser.readAttrInt(parent, "index2");
	}
	@Override
	public void write(XsWriter writer, Element parent) {
		writer.writeAttrInt(parent, "index1", startIndex);
		writer.writeAttrInt(parent, "index2", endIndex);
	}

	@Override
	public Object getOwner() {
		return owner;
	}
}
}
