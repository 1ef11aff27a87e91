/*
 * A point of the stroke, holding its width, its two handles and the offset points that
 * computeNormals writes for building the outline.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.Point2;

class StrokeNode extends Point2 {
	StrokeHandle inHandle;
	StrokeHandle outHandle;

	float width;
	boolean curved = false;

	/**
	 * Fields without Next belong to the link leaving this node; the Next fields belong to the link
	 * arriving at it.
	 */
	Point2 leftOuter;
	Point2 leftOuterNext;
	Point2 rightOuter;
	Point2 rightOuterNext;

	Point2 leftInner;
	Point2 leftInnerNext;
	Point2 rightInner;
	Point2 rightInnerNext;
	
	final StrokeBuilder owner;

	public boolean isCurved() {
		return curved;
	}
	public StrokeNode(StrokeBuilder owner_,double x_,double y_,float w_){
		super();
		owner =owner_;
		x = x_;
		y = y_;
		width = w_;
	};
	/**
	 * The cross product of the in and out handle directions marks a corner when it lies outside
	 * ±0.001. Handles (1,0) and (−1,0) around (0,0) give 0, which is straight; an inHandle of
	 * (0,1) gives −1, which is curved. A missing handle never counts.
	 */
	public void updateCurvature() {
		if (inHandle == null || outHandle == null) {
			curved = false;
			return;
		}

		double x1 = inHandle.x-x;
		double y1 = inHandle.y-y;
		double x2 = x-outHandle.x;
		double y2 = y-outHandle.y;
		double c = x1*y2-x2*y1;
		curved = !(-0.001 < c && c < 0.001);
	}
}
