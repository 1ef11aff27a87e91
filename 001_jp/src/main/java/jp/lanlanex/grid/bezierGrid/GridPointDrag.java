/*
 * Drags one grid point or one of its control handles. handleType picks what moves: -100 is the
 * anchor, and -101/-104/-102/-103 are the north/south/west/east handles, each set straight to the
 * new position; any other value throws. Moving the anchor with moveHandles set also repositions
 * each existing handle and may reshape the facing handle of the neighbouring point, so the curves
 * to the neighbours follow the anchor. Every accepted move ends with grid.refresh and
 * grid.fireChanged, while transform hands the whole grid to copyTransformed.
 */
package jp.lanlanex.grid.bezierGrid;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.geom.GeometryUtils;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;

public class GridPointDrag extends TransformablePoint
{    
	/**
	 * row and col locate point in grid.points and pick its neighbours: the north handle faces
	 * col-1, south faces col+1, west faces row-1 and east faces row+1.
	 */
	BezierPt point;
	int row, col;
	int handleType;
	boolean moveHandles;
	final BezierGrid grid;

	public GridPointDrag(BezierGrid grid, Point2 p, BezierPt point, int row, int col,
                        int handleType, boolean moveHandles)
	{
		super();
        this.grid = grid;
		x = p.x;
		y = p.y;
		this.row = row;
		this.col = col;
		this.point = point;
		this.handleType = handleType;
		this.moveHandles = moveHandles;
	}
	
    @Override
    public void transform(ITransform t) throws TransformException
    {
        try
        {
            // Any failure, checked or not, is wrapped in a TransformException. The transform
            // applies to the grid as a whole, not to this point alone.
            grid.copyTransformed(t);
        }
        catch (Exception ex)
        {
            throw new TransformException(ex);
        }
    }    

    
	@Override
	public void setLocation(double x, double y)
	{
		switch (handleType)
		{
		case -100: // anchor
		{
			// dx and dy are the offset from the old anchor to the new position, used for handles
			// that are shifted rather than rebuilt. For example, an anchor at (10,10) dragged to
			// (12,15) gives dx = 2, dy = 5.
			float dx = (float) (x - point.anchor.x),
                  dy = (float) (y - point.anchor.y);
			
			if (moveHandles)
			{				
				BezierPt cur = point;
				
				// Each of the four blocks handles one direction the same way. Until the anchor is
				// written at the end, cur.anchor still holds the old position while x, y is the
				// new one.
				if (point.controlN != null)
				{                    
					BezierPt l = grid.points[row][col-1];

                    // toN runs from the new anchor to the neighbour's anchor, while projLine runs
                    // from the old anchor to it, so the two frames differ exactly by the drag.
                    Vector2d toN = new Vector2d(l.anchor.x - x,
							   	                l.anchor.y - y);
                    Vector2d toNp = toN.perpendicular();

                    Vector2d projLine  = new Vector2d(cur.anchor, l.anchor);
                    Vector2d projLineP = projLine.perpendicular();

                    // The two numbers returned for each handle serve as weights below, the first
                    // along the edge and the second across it. The handle is rebuilt from the new
                    // anchor as x + w0 * toN + w1 * (projLineP + toNp) / 2, so the cross axis is
                    // the mean of the old and new perpendiculars.
                    double[] isctC = GeometryUtils.intersect
                                     (cur.controlN, cur.anchor, projLine, projLineP);
                    double[] isctL = GeometryUtils.intersect
                                     (l.controlS, cur.anchor, projLine, projLineP);
                    
                    // nous partageons les points de contrôle
                    
                    if (isctL != null && l.controlN == null)
                    {
                        // The neighbour's facing handle is rebuilt only when the neighbour has no
                        // handle on the same side as the one processed here (here l.controlN), and
                        // its along-edge weight is floored at 0.
                        if (isctL[0] < 0)
                            isctL[0] = 0;
                        
                        l.controlS.x = x + isctL[0] * toN.x + 
                                       isctL[1] * (projLineP.x + toNp.x) * 0.5;

                        l.controlS.y = y + isctL[0] * toN.y + 
                                       isctL[1] * (projLineP.y + toNp.y) * 0.5;
                    }
                    
                    // This point's north handle is rebuilt only when it has no south handle, with
                    // its along-edge weight capped at 1. Otherwise, or when no weight came back,
                    // it simply shifts by dx, dy with the anchor.
                    if (isctC != null && point.controlS == null)
                    {
                        if (isctC[0] > 1)
                            isctC[0] = 1;
                        
                        cur.controlN.x = x + isctC[0] * toN.x + 
                                       isctC[1] * (projLineP.x + toNp.x) * 0.5;

                        cur.controlN.y = y + isctC[0] * toN.y + 
                                       isctC[1] * (projLineP.y + toNp.y) * 0.5;
                    }                    
                    else
                    {
                        cur.controlN.x += dx;
                        cur.controlN.y += dy;                        
                    }                    
                }

                // The same steps run toward the neighbour at col+1, with the south handle rebuilt
                // only when there is no north handle.
                if (point.controlS != null)
                {
                    BezierPt r = grid.points[row][col+1];

                    Vector2d toS = new Vector2d(r.anchor.x - x,
                                                r.anchor.y - y);
                    Vector2d toSp = toS.perpendicular();

                    Vector2d projLine  = new Vector2d(cur.anchor, r.anchor);
                    Vector2d projLineP = projLine.perpendicular();

                    double[] isctC = GeometryUtils.intersect
                                     (cur.controlS, cur.anchor, projLine, projLineP);
                    double[] isctR = GeometryUtils.intersect
                                     (r.controlN, cur.anchor, projLine, projLineP);

                    // nous partageons les points de contrôle
                    
                    if (isctR != null && r.controlS == null)
                    {
                        if (isctR[0] < 0)
                            isctR[0] = 0;
                        
                        r.controlN.x = x + isctR[0] * toS.x + 
                                       isctR[1] * (projLineP.x + toSp.x) * 0.5;
                        
                        r.controlN.y = y + isctR[0] * toS.y + 
                                       isctR[1] * (projLineP.y + toSp.y) * 0.5;                            
                    }
                    
                    if (isctC != null && point.controlN == null)
                    {
                        if (isctC[0] > 1)
                            isctC[0] = 1;

                        cur.controlS.x = x + isctC[0] * toS.x + 
                                       isctC[1] * (projLineP.x + toSp.x) * 0.5; 
                        
                        cur.controlS.y = y + isctC[0] * toS.y + 
                                       isctC[1] * (projLineP.y + toSp.y) * 0.5; 
                    }                    
                    else
                    {
                        cur.controlS.x += dx;
                        cur.controlS.y += dy;
                    }                    
                }

                // The same steps run toward row-1, pairing this west handle with that neighbour's
                // east handle, which is rebuilt only when the neighbour has no west handle.
                if (point.controlW != null)
                {					
                    BezierPt t = grid.points[row-1][col];
                    Vector2d toW = new Vector2d(t.anchor.x   - x,
                                                t.anchor.y   - y);
    
                    Vector2d toWp = toW.perpendicular();
    
                    Vector2d projLine  = new Vector2d(cur.anchor, t.anchor);
                    Vector2d projLineP = projLine.perpendicular();
    
                    double[] isctC = GeometryUtils.intersect
                                     (cur.controlW, cur.anchor, projLine, projLineP);
                    double[] isctT = GeometryUtils.intersect
                                     (t.controlE, cur.anchor, projLine, projLineP);
                    
                    // nous partageons les points de contrôle
                    
                    if (isctT != null && t.controlW == null)
                    {
                        if (isctT[0] < 0)
                            isctT[0] = 0;
                        
                        t.controlE.x = x + isctT[0] * toW.x + 
                                       isctT[1] * (projLineP.x + toWp.x) * 0.5; 
                        
                        t.controlE.y = y + isctT[0] * toW.y + 
                                       isctT[1] * (projLineP.y + toWp.y) * 0.5;
                    }

                    if (isctC != null && point.controlE == null)
                    {
                        if (isctC[0] > 1)
                            isctC[0] = 1;
                        
                        cur.controlW.x = x + isctC[0] * toW.x + 
                                       isctC[1] * (projLineP.x + toWp.x) * 0.5; 
                        
                        cur.controlW.y = y + isctC[0] * toW.y + 
                                       isctC[1] * (projLineP.y + toWp.y) * 0.5; 
                    }                    
                    else
                    {
                        cur.controlW.x += dx;
                        cur.controlW.y += dy;
                    }                    
                }

                // The same steps run toward row+1, pairing this east handle with that neighbour's
                // west handle, which is rebuilt only when the neighbour has no east handle.
                if (point.controlE != null)
                {					
                    BezierPt t = grid.points[row+1][col];
                    Vector2d toE = new Vector2d(t.anchor.x   - x,
                                                t.anchor.y   - y);

                    Vector2d toEp = toE.perpendicular();

                    Vector2d projLine  = new Vector2d(cur.anchor, t.anchor);
                    Vector2d projLineP = projLine.perpendicular();

                    double[] isctC = GeometryUtils.intersect
                                     (cur.controlE, cur.anchor, projLine, projLineP);
                    double[] isctT = GeometryUtils.intersect
                                     (t.controlW, cur.anchor, projLine, projLineP);
                    
                    // nous partageons les points de contrôle
                    
                    if (isctT != null && t.controlE == null)
                    {
                        if (isctT[0] < 0)
                            isctT[0] = 0;
                        
                        t.controlW.x = x + isctT[0] * toE.x + 
                                       isctT[1] * (projLineP.x + toEp.x) * 0.5; 
                        
                        t.controlW.y = y + isctT[0] * toE.y + 
                                       isctT[1] * (projLineP.y + toEp.y) * 0.5;                          
                    }

                    if (isctC != null && point.controlW == null)
                    {
                        if (isctC[0] > 1)
                            isctC[0] = 1;
                        
                        cur.controlE.x = x + isctC[0] * toE.x + 
                                       isctC[1] * (projLineP.x + toEp.x) * 0.5; 
                        
                        cur.controlE.y = y + isctC[0] * toE.y + 
                                       isctC[1] * (projLineP.y + toEp.y) * 0.5; 
                    }                    
                    else
                    {
                        cur.controlE.x += dx;
                        cur.controlE.y += dy;
                    }                    
                }
            }
            
			// The anchor is written last because every block above measures from the old anchor.
			// Writing it first would make projLine start at the new position.
			point.anchor.x = (float)x;
			point.anchor.y = (float)y;
 			
			break;
		}
			
		// Handle drags set that handle directly, leaving the anchor and neighbours alone, and they
		// expect the chosen handle to be non-null.
		case -101: // north handle
                point.controlN.x = (float)x;
			point.controlN.y = (float)y; break;
		case -104: // south handle
			point.controlS.x = (float)x;
			point.controlS.y = (float)y; break;
		case -102: // west handle
			point.controlW.x = (float)x;
			point.controlW.y = (float)y; break;
		case -103: // east handle
			point.controlE.x = (float)x;
                point.controlE.y = (float)y; break;
		default:
			// An unknown code throws before refresh, so nothing is reported as changed.
			throw new RuntimeException("Illegal state");
		}

		grid.refresh();
        grid.fireChanged();
        
    }
}
