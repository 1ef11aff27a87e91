/*
 * A point that a StrokeNode aims at toward a neighbour, tagged with the segment's HandleType and
 * its builder.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.Point2;

class StrokeHandle extends Point2 {
	HandleType type;
	final StrokeBuilder owner;
	
	public StrokeHandle(StrokeBuilder owner_,HandleType type_,double x_,double y_){
		super();
		owner=owner_;
		type=type_;
		x=x_;
		y=y_;
	}
}
