/*
 * Holds one outline polygon with optional hole points and inner points, merges them into one point
 * list, and triangulates that list into an edge list. Each setter stores its list and clears
 * merged, and getMerged and the count getters rebuild it on demand. In merged, outline points come
 * first, then holes, then inner points. The pairs in indices are positions in that merged order,
 * which getPoints returns.
 */
package jp.lanlanex.fill;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;

public class OutlineShape implements MeshSource {
	int groupIndex ;
	Region[] parts ;
	ArrayList outline ;
	ArrayList holes = null ;
	ArrayList innerPoints ;
	ArrayList merged = null;
	/**
	 * Marks the end of the outline-plus-holes block in merged, just as outlineCount ends the
	 * outline block. Both stay -1 until buildMerged runs.
	 */
	int ringEnd = -1 ;
	int outlineCount = -1 ;
	int[] indices ;
	Point2 center ;
	
	
	
	public OutlineShape(int groupIndex) {
		super();
		this.groupIndex = groupIndex ;
	}
	
	public ArrayList getOutline() {
		return outline;
	}
	public ArrayList getHoles() {
		return holes;
	}
	public ArrayList getInnerPoints() {
		return innerPoints;
	}
	
	public Point2 getMergedPoint(int i){
		return (Point2) merged.get(i);
	}
	
	public void setParts(Region[] parts){
		this.parts= parts;
		
	}
	
	public Region[] getParts(){
		return parts;
	}
	
	@Override
	public int[] getIndices() {
		return indices;
	}
	
	
	/**
	 * Reads outlineCount without building merged, so before any build it is -1 and every
	 * non-negative index returns false.
	 */
	public boolean isOutlineIndex(int index) {
		if(index < outlineCount) return true;
		
		return false;
	}
	
	public int getOutlineCount() {
		if(merged == null) buildMerged();
		return outlineCount;
	}
	
	public Point2 getCenter() {
		return center;
	}
	public int getRingEnd(){
		if(merged == null) buildMerged();
		
		return ringEnd;
	}
	public ArrayList getMerged(){
		if(merged == null) buildMerged();
		return merged;
	}
	
	
	@Override
	public Point2D[] getPoints() {
		return (Point2D[]) getMerged().toArray(new Point2D[0]);
	}

	/**
	 * Appends the outline, holes and inner points in that order, skipping any point equal to one
	 * already added. outline and innerPoints must be set, while holes may be null. center is the
	 * mean of the merged points.
	 */
	private void buildMerged() {
		merged = new ArrayList();
		Set tabu = new HashSet();
		
		for (Point2D p: (ArrayList<Point2D>)outline) addUnique(merged, p, tabu);
		ringEnd = outlineCount = merged.size();
		
		
		if(holes != null){
			for (Point2D p: (ArrayList<Point2D>)holes) addUnique(merged, p, tabu);
			ringEnd = merged.size();
		}
		
		for (Point2D p: (ArrayList<Point2D>)innerPoints) addUnique(merged, p, tabu);
		
		Point2 gs = new Point2();
		for (Point2D p: (ArrayList<Point2D>) merged) {
			gs.x += p.getX();
			gs.y += p.getY();
		}
		center = new Point2(gs.x/merged.size(), gs.y/merged.size());
		
	}

	private void addUnique(List list, Point2D point, Set seen) {
		if(!seen.contains(point))  {
			list.add(point);
			seen.add(point);
		}
		
	}
	
	public void setOutline(ArrayList shape){
		outline = shape;
		this.merged = null ;

	}
	
	
	/**
	 * Finds the point with the largest y, taking the first on a tie, and reverses the list in
	 * place unless the point after it has a smaller x than the point before it. merged is not
	 * cleared here, so a list built earlier keeps the old order.
	 */
	public void orientOutline(){
		int n = outline.size();
		int topIdx = topmostIndex(outline);
		Point2 pr = (Point2)outline.get((topIdx + 1) % n);
		Point2 pl = (Point2)outline.get((topIdx - 1 + n) % n);
		boolean prIsRight = pr.x < pl.x;
		if (! prIsRight) reverse(outline);

		
	}
		
	public void setInnerPoints(ArrayList ar) {
		innerPoints = ar ;
		this.merged = null ;
	}
	
	
	
	public void setHoles(ArrayList ar) {
		holes = ar ;
		this.merged = null ;

	}
	
	public void setIndices(int[] indices){
		this.indices = indices;
	}

	/**
	 * 全点（外周・穴・内部点）をドロネー三角形分割し、重心が外周の内側にある三角形の辺を
	 * indices（2 個で 1 辺）にする。
	 */
	public void triangulate(){
		ArrayList pts = getMerged();
		int n = pts.size();
		// Fewer than three distinct points give an empty edge list.
		if(n < 3){
			indices = new int[0];
			return;
		}
		double[] xs = new double[n + 3];
		double[] ys = new double[n + 3];
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for(int i = 0; i < n; i++){
			Point2D p = (Point2D) pts.get(i);
			xs[i] = p.getX();
			ys[i] = p.getY();
			minX = Math.min(minX, xs[i]);
			minY = Math.min(minY, ys[i]);
			maxX = Math.max(maxX, xs[i]);
			maxY = Math.max(maxY, ys[i]);
		}
		// 全点を含む大きな三角形から始める（その頂点は n, n+1, n+2）
		double d = Math.max(maxX - minX, maxY - minY) * 10 + 1;
		double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
		xs[n] = cx - 2 * d; ys[n] = cy - d;
		xs[n + 1] = cx + 2 * d; ys[n + 1] = cy - d;
		xs[n + 2] = cx; ys[n + 2] = cy + 2 * d;

		ArrayList tris = new ArrayList();
		tris.add(new int[]{n, n + 1, n + 2});
		for(int i = 0; i < n; i++){
			// 外接円が点 i を含む三角形を除き、その穴の縁と点 i を結ぶ
			HashMap edges = new HashMap();
			for(int k = tris.size() - 1; k >= 0; k--){
				int[] t = (int[]) tris.get(k);
				if(!inCircle(xs, ys, t, i)) continue;
				tris.remove(k);
				for(int e = 0; e < 3; e++){
					int a = t[e], b = t[(e + 1) % 3];
					// Uses n + 3 as the modulus so the three outer corners also get distinct keys.
					Long key = edgeKey(a, b, n + 3);
					int[] prev = (int[]) edges.get(key);
					// Shared by two removed triangles: inside the hole, not on its rim.
					edges.put(key, prev == null ? new int[]{a, b} : null);
				}
			}
			for(Iterator it = edges.values().iterator(); it.hasNext();){
				int[] e = (int[]) it.next();
				if(e != null) tris.add(new int[]{e[0], e[1], i});
			}
		}

		ArrayList result = new ArrayList();
		HashSet seen = new HashSet();
		Point2 g = new Point2();
		for(int k = 0; k < tris.size(); k++){
			int[] t = (int[]) tris.get(k);
			// Drops triangles that touch an outer corner, and those whose centroid lies outside
			// the outline when the outline has more than two points.
			if(t[0] >= n || t[1] >= n || t[2] >= n) continue;
			g.x = (xs[t[0]] + xs[t[1]] + xs[t[2]]) / 3;
			g.y = (ys[t[0]] + ys[t[1]] + ys[t[2]]) / 3;
			if(outline != null && outline.size() > 2 && !RegionMap.isInsidePolygon(outline, g)) continue;
			for(int e = 0; e < 3; e++){
				int a = t[e], b = t[(e + 1) % 3];
				// seen holds each undirected edge once, so two triangles that share an edge give
				// five pairs, or ten ints.
				if(seen.add(edgeKey(a, b, n))){
					result.add(a);
					result.add(b);
				}
			}
		}
		indices = new int[result.size()];
		for(int i = 0; i < indices.length; i++) indices[i] = ((Integer) result.get(i)).intValue();
	}

	/**
	 * Builds an order-free key, smaller*n + larger, which is distinct for indices below n; for
	 * example, (2,5) and (5,2) with n = 10 both give 25.
	 */
	private static Long edgeKey(int a, int b, int n){
		return Long.valueOf(a < b ? (long) a * n + b : (long) b * n + a);
	}

	/** 三角形 t の外接円の内側に点 p があるか */
	private static boolean inCircle(double[] xs, double[] ys, int[] t, int p){
		// Moves the vertices so that p sits at the origin and takes the lifted 3×3 determinant.
		// Its sign flips with the triangle's winding, so orient picks det > 0 for positive
		// orientation and det < 0 otherwise.
		double ax = xs[t[0]] - xs[p], ay = ys[t[0]] - ys[p];
		double bx = xs[t[1]] - xs[p], by = ys[t[1]] - ys[p];
		double cx = xs[t[2]] - xs[p], cy = ys[t[2]] - ys[p];
		double det = (ax * ax + ay * ay) * (bx * cy - cx * by)
				- (bx * bx + by * by) * (ax * cy - cx * ay)
				+ (cx * cx + cy * cy) * (ax * by - bx * ay);
		double orient = (xs[t[1]] - xs[t[0]]) * (ys[t[2]] - ys[t[0]]) - (ys[t[1]] - ys[t[0]]) * (xs[t[2]] - xs[t[0]]);
		return orient > 0 ? det > 0 : det < 0;
	}

	private static int topmostIndex(ArrayList list){
		double top = Double.NEGATIVE_INFINITY;
		int topIdx = -1;
		int n=list.size();
		for(int i = 0; i < n; i++){
			Point2 p = (Point2) list.get(i);
			if(p.y > top){
				top = p.y;
				topIdx = i ;
			}
		}
		return topIdx;
	}

	private static void reverse(ArrayList list) {
		int n = list.size();
		for(int i = 0; i < n /2; i++){
			int j = n - 1 - i;
			Point2 ti = (Point2)list.get(i);
			list.set(i, (Point2)list.get(j));
			list.set(j, ti);
		}		
	}

	

	
}
