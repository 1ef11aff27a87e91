package jp.lanlanex.fill;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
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
	 * Both stay -1 until buildMerged runs. setOutline, setHoles and setInnerPoints clear merged,
	 * so the next getter rebuilds it.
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
	 * Does not build merged. Before a build outlineCount is -1, so every non-negative index
	 * returns false.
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
	 * The order is outline, then holes, then inner points, dropping any point equal to one already
	 * added. Example: an outline of 4, holes of 3 sharing one point, and 2 inner points give
	 * outlineCount 4, ringEnd 6 and size 8. outline and innerPoints must be non-null; holes may be
	 * null.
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
		// The center is the mean of the distinct points only.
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
	 * Reverses in place so that the point after the topmost has a smaller x than the point before
	 * it; equal x also reverses. merged is not cleared. An empty outline throws on the modulo.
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

	private static int topmostIndex(ArrayList list){
		double top = Double.NEGATIVE_INFINITY;
		int topIdx = -1;
		int n=list.size();
		for(int i = 0; i < n; i++){
			Point2 p = (Point2) list.get(i);
			// Strict > keeps the first of equal maxima; an empty list gives -1.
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
