/*
 * One cubic Bézier piece of a path: the start and end come from PathSegment, ax/ay and bx/by are
 * the two control points, and evaluate returns the point at parameter t. With checks on and
 * developer mode active, NaN control points or NaN results throw a RuntimeException.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.util.DebugUtil;

public class CubicSegment extends PathSegment {
	double ax,ay,bx,by;
	public CubicSegment(double x,double y, double ax,double ay ,double bx,double by, double x2,double y2){
		super(x,y,x2,y2);
		this.ax = ax;
		this.ay = ay;
		this.bx = bx;
		this.by = by;
		if( checks && ( Double.isNaN(ax) || Double.isNaN(ay) || Double.isNaN(bx) || Double.isNaN(by))){
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal State : ");
			}
		}
	}
	public String toString(){
		return String.format(
				"c ( %-18s , %-18s )->( %-18s , %-18s )->( %-18s , %-18s )",startX,startY,ax,ay,bx,by,endX,endY
		);
	}
	public Point2 evaluate(
			double t, Point2 out) {
		if(out == null){out = new Point2();}
		// Bernstein weights are (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3; at t=0.5 they are 0.125,
		// 0.375, 0.375 and 0.125, so the point is a weighted average of the four points.
		double tt = t*t;
		double uu = (1-t)*(1-t);
		out.x = uu*(1-t)*startX + 3*uu*t*ax + 3*(1-t)*tt*bx + tt*t*endX;
		out.y = uu*(1-t)*startY + 3*uu*t*ay + 3*(1-t)*tt*by + tt*t*endY;
		if( (checks && (Double.isNaN(out.x) || Double.isNaN(out.y))) ){
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException("Illegal State : "
					+String.format("%3.1f , %3.1f , %3.1f, , %3.1f , %3.1f , %3.1f,%3.1f , %3.1f ",startX,startY,ax,ay,bx,by,endX,endY)
				);
			}
		}
		return out;
	}

}
