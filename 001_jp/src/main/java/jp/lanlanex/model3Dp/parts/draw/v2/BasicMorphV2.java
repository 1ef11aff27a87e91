/*
 * Holds a morph mesh of points and index-based lines and derives triangles from them.
 * rebuildPolygons walks the graph of lines to find faces, keeps the walks whose turning angles fit
 * an inner face, and splits each one into a fan of triangles. needsRebuild marks the polygons as
 * stale, while dirtyRender and dirtyDraw are raised whenever points or polygons change. A morph
 * with a parent reuses the parent's triangles instead of finding its own. write, and setValue on
 * its source, refresh only when needsRebuild is set.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.angle.AngleMath;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class BasicMorphV2 implements IInterpolatable {

	// true : 角度条件によらず、見つかった多角形をすべて採用する
	static boolean forceAll = false;
	static boolean debug = false;

	BasicMorphV2$MoPoint[] points = new BasicMorphV2$MoPoint[0];
	BasicMorphV2$MoLine[] lines = new BasicMorphV2$MoLine[0];	// 多角形の構成辺をインデックスのみで指定
	BasicMorphV2 parent ;

	/**
	 * 多角形(三角形)の頂点インデックス
	 */
	int[][] polygons = new int[][]{new int[0]};

	transient Patch[] patches = new Patch[0];

	/**
	 * needsRebuild starts true, so a new morph finds its polygons on its first refresh; setValue,
	 * read and the rebuild each clear it.
	 */
	transient boolean dirtyRender = true, needsRebuild = true, dirtyDraw = true;

	transient Bounds cache = null;

	/**
	 * Builds the copy through setValue, so the copy has no parent.
	 */
	@Override
	public Object getValue() throws CloneException{
		BasicMorphV2 r = new BasicMorphV2();
		r.setValue((Object) this);
		return r;
	}

	@Override
	public void setValue(Object v)throws CloneException{
		BasicMorphV2 m = (BasicMorphV2)v;
		// Refreshing the source first makes sure the copied polygons match its current lines.
		if( m.needsRebuild ){
			m.refresh();
		}
		// The elements are cloned with this morph as owner, so moving a cloned point marks this
		// morph dirty and not m.
		this.points = (BasicMorphV2$MoPoint[]) ColorInterpolator.cloneElements( m.points, this );
		this.lines = (BasicMorphV2$MoLine[]) ColorInterpolator.cloneElements(  m.lines, this );

		if ( this.polygons!=null ) {
			this.polygons = new int[m.polygons.length][];
			for ( int i = 0; i < m.polygons.length; i++ ) {
				this.polygons[i] = ArrayUtil.copyIntArray( m.polygons[i]);
			}
		} else {
			this.polygons = null;
		}

		this.needsRebuild = false;
		this.dirtyRender = true;
		this.dirtyDraw = true;
	}
	/**
	 * rebuildはせずに親の多角形を参照する
	 * @param p
	 */
	void copyPolygonsFrom( BasicMorphV2 p){
		// Shares the parent's array instead of copying it.
		this.polygons = p.polygons;

		this.needsRebuild = false;
		this.dirtyRender = true;
		this.dirtyDraw = true;
	}
	void refresh(){
		if ( parent!=null ) {
			// The parent is rebuilt first, so the array taken from it is current.
			if( parent.needsRebuild ){
				parent.rebuildPolygons();
			}
			// 親の多角形をそのまま使う
			this.copyPolygonsFrom( parent );
		} else {
			this.rebuildPolygons();
		}
	}

	/**
	 * 点と線から多角形を探索し、三角形に分割して polygons に設定する
	 */
	void rebuildPolygons(){

		int d;
		int lineCount = this.lines.length;
		double[] lineDirs = new double[lineCount] ;
		// Each line has two directed entries: 2*i for start to end and 2*i+1 for end to start.
		// Each side of a line therefore starts or joins at most one walk.
		boolean[] lineDone = new boolean[2*lineCount] ;
		if( debug ) {
			System.out.printf("-------------------------------------------" + "\t\t\t\t\t" + "@@BasicMorph" + "\n");
		}
		int[][] pieNums = new int[points.length][];
		{
			int[] buf = new int[this.lines.length];
			for (int i = 0; i < points.length; i += 1) {
				if( debug ) { System.out.printf("points[i] = ( %6.2f, %6.2f ) ;" + "\t\t\t\t\t" + "@@BasicMorph", points[i].x, points[i].y); }

				d = 0;
				for (int j = 0; j < lineCount; j += 1) {
					if( lines[j].startIndex == i
						|| lines[j].endIndex == i ){
						// この頂点から伸びる線を発見
						buf[d++] = j ;
					}
				}
				pieNums[i] = new int[d];
				System.arraycopy(buf, 0, pieNums[i], 0, d);
			}
		}

		{
			if( debug ) {
				System.out.printf("-------------------------------------------" + "\t\t\t\t\t" + "@@BasicMorph" + "\n");
				for (int i = 0; i < lines.length; i += 1) {
					System.out.printf("lines[i] = ( %2d, %2d ) ;" + "\t\t\t\t\t" + "@@BasicMorph", i, lines[i].startIndex, lines[i].endIndex);
				}
			}
		}

		// 角度を取得
		for (int i = 0; i < lineCount; i += 1) {
			BasicMorphV2$MoLine l = lines[i];
			BasicMorphV2$MoPoint p1 = points[l.startIndex];
			BasicMorphV2$MoPoint p2 = points[l.endIndex];
			double b = AngleMath.atan2(p2.y - p1.y, p2.x - p1.x);
			lineDirs[i] = b;
			lineDone[i*2] = false ;
			lineDone[i*2+1] = false ;
		}

		ArrayList<int[]> polygonBuf = new ArrayList<int[]>();

		int pNum = this.points.length;
		// Room for twice as many vertices as there are points; a longer walk is dropped by
		// resetting pStart to 0.
		int[] pointIndices = new int[pNum*2];

		// Each directed line not yet used by a walk starts a new walk from its first point.
		for (int i = 0; i < lineCount*2; i += 1) {
			if (lineDone[i]) {
				// 構築済みのサーチ始点
				continue;
			}
			lineDone[i] = true;
			int li = i/2;
			boolean r = i%2==0;
			d = r ? 1 : 0;
			BasicMorphV2$MoLine l = this.lines[li];

			int pStart = 0;
			int first = r ? l.startIndex : l.endIndex;
			pointIndices[pStart++] = first;
			int current  = r ? l.endIndex : l.startIndex;
			double totalA = 0;
			double a = 0;
			int forA = 0;
			do {
				// 頂点数の上限を超えたら打ち切り
				if( pointIndices.length <= pStart ){
					pStart = 0;
					break;
				}

				pointIndices[pStart++] = current;

				// 前のポイントの方向設定
				a = r ? lineDirs[li] + Math.PI : lineDirs[li];

				forA = -1;
				double hit = Double.MAX_VALUE;

				int[] pis = pieNums[current];
				for (int pi:pis) {
					if ( li==pi ) continue;

					boolean forward = lines[pi].startIndex == current;
					int pli = pi*2;
					if (! lineDone[forward ? pli : pli+1] ) {
						double lDir = forward ? lineDirs[pi] : lineDirs[pi] + Math.PI;
						// The turn from the back direction to a candidate line, brought into the
						// range 0 to 2π; the candidate with the smallest turn is taken.
						double directionalSub = a - lDir;

						while( directionalSub < 0){
							directionalSub += Math.PI * 2;
						}
						while( directionalSub > Math.PI * 2){
							directionalSub -= Math.PI * 2;
						}

						if ( directionalSub < hit) {
							hit = directionalSub;
							forA = pi;
							d = forward ? 1 : 0;
						}

					}
				}

				// The walk ends here when no unused line leaves current.
				if ( forA == -1 ) {
					// このポイントを起点とする線でさらに進む先はない
					break;
				} else {
					li = forA;
					r = d != 0;
					// The chosen line's direction is marked as used, so no later walk takes it
					// again.
					lineDone[li * 2 + (d != 0 ? 0 : 1)] = true;
					totalA += hit;

					current = d != 0 ? this.lines[forA].endIndex : this.lines[forA].startIndex;
				}



			} while (current != first);

			// The turn at the first point is not added, so a face of n points sums n-1 turns.
			// Example: for an equilateral triangle, the inner walk sums two turns of π/3, about
			// 2.09, which is under 1.2π, about 3.77, so it is kept; the outer walk sums two turns
			// of 5π/3, about 10.47, so it is dropped.
			if(forceAll || totalA < (pStart - 2) * Math.PI * 1.2){
				int[] e = new int[pStart];
				System.arraycopy(pointIndices, 0, e, 0, pStart);
				polygonBuf.add(e);
				if( debug) { System.out.printf(   ">> add polygon { "); }
				for (int y = 0; y < e.length; y += 1) {
					if( debug) { System.out.printf(   "%2d ," , e[y]); }
				}
				if( debug) { System.out.printf(  "\n"); }
			}
		}

		ArrayList<int[]> resultBuf = new ArrayList<int[]>();

		// A face of n points becomes n-2 triangles fanned from its first point; for example,
		// {0,1,2,3} becomes {0,1,2} and {0,2,3}.
		for ( int[] v : polygonBuf ) {	// 三角形に分割
			int zero = v[0];
			switch (v.length) {
			case 3:
				resultBuf.add(v);
				break;
			default:
				for (int i = 0; i < v.length - 2; i += 1) {
					resultBuf.add(new int[] { zero, v[i+1], v[i+2] });
				}
				break;
			}
		}
		polygons = resultBuf.toArray(new int[resultBuf.size()][]);

		needsRebuild = false;
		dirtyRender = true;
		dirtyDraw = true;
	}
	@Override
	public IInterpolatable interpolate(IInterpolatable p, double ratio) throws InterpolateException {
		// The points and lines are interpolated, but the polygons are copied from this morph.
		// needsRebuild keeps its initial true, so a later refresh rebuilds from the interpolated
		// data.
		BasicMorphV2 e = (BasicMorphV2) p;
		BasicMorphV2 result = new BasicMorphV2();

		result.points = (BasicMorphV2$MoPoint[]) ColorInterpolator.interpolateElements(this.points, e.points, ratio);
		result.lines = (BasicMorphV2$MoLine[]) ColorInterpolator.interpolateElements(this.lines, e.lines, ratio);
		result.polygons = new int[this.polygons.length][];
		for ( int i = 0; i < this.polygons.length; i++ ) {
			result.polygons[i] = ArrayUtil.copyIntArray( this.polygons[i]);

		}

		return result;
	}
	@Override
	public void read(XsReader r, Element e){
		// The stored polygons are used as read, so needsRebuild is cleared without a rebuild.
		this.points = (BasicMorphV2$MoPoint[]) r.readObject(e, "points");
		this.lines = (BasicMorphV2$MoLine[]) r.readObject(e, "lines");
		this.polygons =  (int[][]) r.readObject(e, "polygons");

		this.needsRebuild = false;
		this.dirtyRender = true;
		this.dirtyDraw = true;
	}
	@Override
	public void write(XsWriter w, Element e){
		// Refreshing first makes the written polygons match the written points and lines.
		if ( this.needsRebuild ) {
			this.refresh();
		}

		w.writeObject(e, "points", this.points );
		w.writeObject(e, "lines", this.lines );
		w.writeObject(e, "polygons", this.polygons );
	}
	@Override
	public String toString(){
		return "Morphing [ "+points.length+" / "+lines.length+" ]" ;
	}

}
