/*
 * Combines a rectangular array of sub-grids into one grid whose unit coordinate square is split
 * evenly among them. Coordinate conversions find the sub-grid that owns a point and rescale
 * between its own 0 to 1 range and the whole range. The outer bounds are cached in shape and
 * rebuilt lazily once refresh has set the dirty flag. Interpolation and copying work cell by cell.
 */
package jp.lanlanex.grid.compositeGrid;

import a.Translator;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class CompositeGrid extends AbstractGrid implements IGrid {
  
  public CompositeGrid() {
    super();
  }

  //	 ----- static variables ----- 
	private static boolean debug = false;

	static {
		if(debug && DebugUtil.isDeveloperMode()){
			System.out.println(" < DEBUG : jp.lanlanex.grid.compositeGrid.CompositeGrid > ");
		}
	}
	//	 ----- instance variables ----- 
	IGrid[][] grids;

	/**
	 * Set by refresh and cleared by refreshShape, this flag forces the next bounds lookup to
	 * recompute shape.
	 */
	transient boolean dirty = true;
	transient Bounds shape;
	
	long updateTime;
	
	//	 ----- constructors ----- 
	public CompositeGrid(IGrid[][] grids) {
		// A null or empty array is rejected. Later code reads grids[0] for the second dimension,
		// so every row is taken to have that length.
		if(grids == null || grids.length < 1){
			throw new RuntimeException(Translator.tr2("CUBI-1126")+grids);
		}
		this.grids = grids;
	}
	//	 ----- public methods ----- 
	public double[] toGridCoords(double x, double y,double[] result) {
		if(dirty){refreshShape();}
		if(!getShape().contains(x,y)){
			return null;
		}
		
		// Sub-grids are tried in array order and the first one that claims the point wins. A point
		// outside the combined bounds returns null without asking any of them.
		int gx = grids.length;
		int gy = grids[0].length;
		double[] ndc;
		for(int i = 0; i < gx; i++){
			IGrid[] grids2 = grids[i];
			for(int j = 0; j < gy; j++){
				ndc = grids2[j].toGridCoords(x,y,result);
				if (ndc != null) {
					// map the sub-grid coordinates into the whole grid
					ndc[0] = (i + ndc[0]) / gx;
					ndc[1] = (j + ndc[1]) / gy;
					return ndc;
				}
			}
		}
		
		return null;
	}

	public double[] toLocalCoords(double u, double v,double[] result) {
		if(dirty){refreshShape();}

		int gx = grids.length;
		int gy = grids[0].length;

		// index of the sub-grid containing (u, v)
		int xx = (int) (u * gx);
		int yy = (int) (v * gy);
		if(xx < 0){xx = 0;}
		else if(xx > gx -1){xx = gx -1;}
		if(yy < 0){yy = 0;}
		else if(yy > gy -1){yy = gy -1;}
		
		// coordinates inside that sub-grid, clamped to [0, 1]
		double u2 = u * gx - xx;
		if(u2 < 0){u2 = 0;}
		else if(u2 > 1){u2 = 1;}
		double v2 = v * gy - yy;
		if(v2 < 0){v2 = 0;}
		else if(v2 > 1){v2 = 1;}

		return  grids[xx][yy].toLocalCoords(u2,v2,result);
	}

	public int getRows() {
		return grids.length;
	}

	public int getColumns() {
		return grids[0].length;
	}

	public Bounds getShape() {
		if(dirty){
			refreshShape();
		}
		return shape;
	}

	public void refresh() {
		dirty = true;
		updateTime = System.currentTimeMillis();
		int gx = grids.length;
		int gy = grids[0].length;
		for(int y = 0; y< gy ;y++){
			for(int x = 0; x< gx ;x++){
				grids[x][y].refresh();
			}
		}
	}

	public boolean isStale(long time) {
		// Stale only when the last refresh happened strictly after the given time.
		if(updateTime > time){
			return true;
		}else{
			return false;
		}
	}

	//	 ----- private methods ----- 
	private void refreshShape() {
		shape = CircleSolver.getBounds(grids);
		dirty = false;
	}

	//  ----- implements interpolatable -----
	/* （非 Javadoc）
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	public IInterpolatable interpolate(IInterpolatable another, double t) throws InterpolateException {
		if (another instanceof CompositeGrid == false) {
			throw new InterpolateException(Translator.tr2("CUBI-1123") + this + " / " + another);
		}
		CompositeGrid other = this;
		CompositeGrid g = (CompositeGrid) another;
		int rows = other.getRows();
		int cols = other.getColumns();
		if (g.getRows() != other.getRows() || g.getColumns() != other.getColumns()) {
		  throw new InterpolateException(Translator.tr2("CUBI-1124"));
		}

		// Cells are paired by index, so the result has the same layout and each cell is the
		// matching sub-grid's interpolation at t.
		IGrid[][] interpolated = new IGrid[rows][cols];
		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {
				IGrid ig = (IGrid) other.grids[y][x].interpolate(g.grids[y][x], t);
				interpolated[y][x] = ig;
			}
		}
		CompositeGrid result = new CompositeGrid(interpolated);
		return result;

	}

	/**
	 * 記録されている外見情報をもとに、アプリケーション固有の構造体を構築します。
	 * 
	 * @param xsrdr
	 * @param el
	 */
	public void read(XsReader xsrdr, Element el) {
	  
		grids = (IGrid[][]) xsrdr.readObject(el,"grid");
		refresh();
	}

	/**
	 * 現在の外見情報を記録します。
	 * 
	 * @param xswr
	 * @param el
	 */
	public void write(XsWriter xswr, Element el) {
		xswr.writeObject(el,"grid",grids);
	}

public Object getValue() throws CloneException {
		int rows = getRows();
		int cols = getColumns();
		// Each cell is filled with the getValue result of the matching sub-grid, so the new
		// composite does not share this array.
		IGrid[][] g = new IGrid[rows][cols];
		for(int x = 0; x< cols ;x++){
			for(int y = 0; y< rows ;y++){
				g[y][x] = (IGrid)grids[y][x].getValue();
			}
		}
		CompositeGrid result = new CompositeGrid(g);
		return result;
	}

	public void setValue(Object value) throws CloneException {
		CompositeGrid from = (CompositeGrid)value;
		int rows = getRows();
		int cols = getColumns();
		int fromRows = from.getRows();
		int fromCols = from.getColumns();
		// The array is reallocated only when the dimensions differ; otherwise cells are
		// overwritten in place. The refresh afterwards invalidates the cached bounds.
		if( rows != fromRows || cols != fromCols){
			grids = new IGrid[fromRows][fromCols];
		}
		for(int x = 0; x< fromCols ;x++){
			for(int y = 0; y< fromRows ;y++){
				IGrid g = (IGrid)from.grids[y][x].getValue();
				grids[y][x] = g;
			}
		}
		refresh();
	}

	/**
	 * Hit testing, intersections and shape transforms are not offered by the composite; each of
	 * them throws a RuntimeException.
	 */
	public TransformablePoint hitTest(Point2 loc,ITransform transform,boolean mapping) {
		throw new RuntimeException("Not supported");
	}

	public TransformablePoint[] getIntersections(ITransform transform,boolean mapping) {
	  throw new RuntimeException("Not supported");
	}

	public TransformablePoint transformShape(TransformablePoint intersection,ITransform t) {
	  throw new RuntimeException("Not supported");
	}

}// end of class
