/*
 * Drags the midpoint of one grid edge. The edge is a cubic Bézier between two grid points.
 * setLocation bends it by moving the two facing control handles by the same offset, then refreshes
 * the grid and fires a change. Before each move it keeps copies of both end points, and transform
 * puts those copies back when transforming the two handles fails. Nothing moves while active is
 * false.
 */
package jp.lanlanex.grid.bezierGrid;

import jp.telvifen.type_editor.BezierCurve;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;

public class GridEdgeDrag extends TransformablePoint
{    
	/**
	 * first and second are the edge's end points, and the curve is built from them. The saved pair
	 * holds their copies from the start of the latest active setLocation and stays null until
	 * then.
	 */
	BezierPt first, second;
	BezierPt firstSaved, secondSaved;
    /**
     * row and col locate the first end in grid.points. When horizontal is true the other end is at
     * row+1 and the east/west handles move; otherwise it is at col+1 and the south/north handles
     * move.
     */
    int row, col;
    boolean horizontal;
    final BezierGrid grid;
    boolean active;
    
	public GridEdgeDrag(BezierGrid grid, Point2 p, BezierPt first, BezierPt second,
		                int row, int col, boolean horizontal, boolean active)
	{
		super();
        this.grid = grid;
		x = p.x;
		y = p.y;
		this.first  = first;
		this.second = second;
		this.row = row;
		this.col = col;
		this.horizontal = horizontal;
        this.active = active;
	}
	
	@Override
	public void setLocation(double x, double y)
	{	
        if (active)
        {
            try
            {              
                // Copies are taken before any handle moves, so transform can restore the state
                // from before this step. If cloning fails, the older copies stay.
                firstSaved  = (BezierPt) first.getValue();
                secondSaved = (BezierPt) second.getValue();
            }
            catch (CloneException e)
            {
                e.printStackTrace();
            }        
            
            BezierCurve b;
            
            if (horizontal)
                b = new BezierCurve(first.anchor, first.controlE,
                               second.controlW, second.anchor);
            else
                b = new BezierCurve(first.anchor, first.controlS,
                               second.controlN, second.anchor);

            // midpoint of the edge curve
            Point2 p = b.pointAt(0.5, null);
            // The same offset goes to both control handles. On this cubic curve each control
            // weighs 3/8 at t = 0.5, so the offset is scaled by 4/3 to move the midpoint by the
            // full (x - p.x, y - p.y).
            double dx = (x - p.x) * 4.0 / 3.0, dy = (y - p.y) * 4.0 / 3.0;

            BezierPt p1 = grid.points[row][col];
            
            if (horizontal)
            {
                BezierPt p2 = grid.points[row+1][col];
            
                p1.controlE.x += dx;
                p1.controlE.y += dy;
                p2.controlW.x += dx;
                p2.controlW.y += dy;
            }
            else
            {
                BezierPt p2 = grid.points[row][col+1];
                
                p1.controlS.x += dx;
                p1.controlS.y += dy;
                p2.controlN.x += dx;
                p2.controlN.y += dy;                
            }
            
            // The drag point takes the requested position itself rather than a recomputed
            // midpoint.
            this.x = x;
            this.y = y;
            
            grid.refresh();
            grid.fireChanged();
        }
    }
	
    @Override
    public void transform(ITransform t) throws TransformException
    {
        try
        {
           	// Each handle is transformed in place, with output written over input.
           	if (horizontal)
          	{
          		t.transformPoint(first.controlE,  first.controlE);
          		t.transformPoint(second.controlW, second.controlW);
       		}
       		else
       		{
       			t.transformPoint(first.controlS,  first.controlS);
       			t.transformPoint(second.controlN, second.controlN);
      		}
        }
        catch (TransformException e)
        {
            // On failure, the last saved copies are put back, the grid is refreshed and the same
            // exception is rethrown. If setLocation never ran while active, nothing is restored.
            try
            {
                if (firstSaved != null)
                    first.setValue(firstSaved);
                if (secondSaved != null)
                    second.setValue(secondSaved);
            }
            catch (CloneException ex)
            {
                ex.printStackTrace();
            }
            
            grid.refresh();
            
            throw e;
        }
    }    
}
