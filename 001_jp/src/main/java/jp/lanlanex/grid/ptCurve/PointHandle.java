/*
 * Draggable handle bound to one CurvePt of a PointShape, found by curve index and point index. It
 * keeps its own copy of the point's coordinates; setLocation writes new ones back to the CurvePt
 * as floats and calls markDirty, as do the corner and open/closed setters, while the other
 * accessors read the CurvePt through the indices on every call.
 */
package jp.lanlanex.grid.ptCurve;

import jp.lanlanex.graphics.shape.TransformablePoint;

public class PointHandle extends TransformablePoint{

    final PointShape shape;
    public int curveIndex;
    public int pointIndex;

    public PointHandle(PointShape shape, double x, double y, int curveIndex, int pointIndex) 
    {
        super();
        this.shape = shape;
        this.curveIndex = curveIndex;
        this.pointIndex = pointIndex;
        this.x = x;
        this.y = y;
    }

    /**
     * Compares only the indices, not the shape or coordinates, so handles of different shapes with
     * equal indices match.
     */
    public boolean samePoint(PointHandle other) {
        return this.curveIndex == other.curveIndex && this.pointIndex == other.pointIndex;
    }

    public PointHandle previous() {
        // Index 0 wraps to the last point whatever the curve's open flag; the result is a new
        // handle holding that point's current coordinates.
        int i = pointIndex - 1;
        if (i < 0) i += shape.curves[curveIndex].points.length;
        CurvePt op = shape.curves[curveIndex].points[i];
        return new PointHandle(shape, op.x, op.y, curveIndex, i);
    }

    @Override
    public void setLocation(double x, double y) {
        CurvePt p = shape.curves[curveIndex].points[pointIndex];
        p.x = (float)x;
        p.y = (float)y;
        this.x = x;
        this.y = y;
        shape.markDirty();
    }

    public void setCurveFlag(boolean corner) {
        shape.curves[curveIndex].points[pointIndex].setCorner(corner);
        shape.markDirty();
    }

    public boolean isSmooth() {
        // Reads the point's lineToNext flag, not its corner flag.
        return shape.curves[curveIndex].points[pointIndex].lineToNext;
    }

    public boolean isCorner() {
        return shape.curves[curveIndex].points[pointIndex].corner;
    }

	public float getWeight() {
		return shape.curves[curveIndex].points[pointIndex].strokeWidth;
	}

	public void setWeight(float w) {
		shape.curves[curveIndex].points[pointIndex].strokeWidth = w;
	}
	
    public boolean isFirst() {
    	if(pointIndex == 0) return true;
    	return false;
    }
    
    public boolean isLast() {
    	if(pointIndex == shape.curves[curveIndex].points.length-1) return true;
    	return false;
    }

    public boolean isCurveClosed() {
        return !shape.curves[curveIndex].isOpen();
    }

    public void setCurveClosed(boolean close)
    {
    	shape.curves[curveIndex].setOpen(!close);
        shape.markDirty();
    }
    
    /**
     * @return  このハンドルが指すCurvePt
     */
    public CurvePt getPoint(){
    	return shape.curves[curveIndex].points[pointIndex];	
    }
}
