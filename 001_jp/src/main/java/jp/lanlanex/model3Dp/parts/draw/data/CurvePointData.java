/*
 * Presents one point of a fill's curve, a PointHandle, as an editable point. The constructor
 * copies the handle's coordinates into the inherited x and y. Moving, scaling, setting the curve
 * length, closing and the smooth flag all write through to the handle and then call
 * fill.notifyChanged, so the fill hears of each edit. The weight read by getCurveLength is the
 * same value that scale and setCurveLength change.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.grid.ptCurve.PointHandle;

public class CurvePointData extends AbstractPointData {
	private static final long serialVersionUID = 1L;
	public PointHandle curve;
	final DDPointShapeFill fill;
	public CurvePointData(DDPointShapeFill fill, PointHandle curve){
		this.fill = fill;
		this.curve = curve;
		super.x = curve.x;
		super.y = curve.y;
	}
	/**
	 * 同じ曲線上の同じ点かを判定する
	 */
	public boolean sameCurveAs(CurvePointData other) {
		return this.curve.curveIndex == other.curve.curveIndex && this.curve.pointIndex == other.curve.pointIndex & 
		this.getFill().getId().equals( other.getFill().getId() );
	}
	@Override public void setLocation(double x, double y){
		curve.setLocation(x, y);
		fill.notifyChanged();
	}
	@Override
	public void scale(double d) {
		// The weight is multiplied in double and then stored as float: a weight of 2 with d of 1.5
		// becomes 3.
		float w = (float)(curve.getWeight() * d);
		curve.setWeight(w);
		fill.notifyChanged();
	}
	public double getCurveLength(){
		return curve.getWeight();
	}
	public void setCurveLength(double weight){
		curve.setWeight((float)weight);
		fill.notifyChanged();
	}
	@Override
	public IDrawData getFill(){ return fill; }
	public boolean isClosed() {
		return curve.isFirst();
	}	
	public boolean isEditable() {
		// Only the first or the last point of a curve counts as editable; every inner point gives
		// false.
		if (curve.isFirst() || curve.isLast()) return true;
		return false;
	}	
	public boolean isLocked() {
		return curve.isCurveClosed() ;
	}	
	public void setClosed(boolean closed) {
		curve.setCurveClosed(closed);
		fill.notifyChanged();		
	}	
	public void setSmooth(boolean b) {
		curve.setCurveFlag(b);
		fill.notifyChanged();		
	}
	public boolean isSmooth(){
		return curve.isCorner();
	}
	public boolean isVisible() {
		return curve.isSmooth();
	}
	public CurvePointData copy() {
		PointHandle h = curve;
		return new CurvePointData( fill, h);
	}

}
