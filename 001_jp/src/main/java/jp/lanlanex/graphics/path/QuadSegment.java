/*
 * Quadratic Bézier piece with one control point ax/ay between the inherited start and end,
 * evaluated at parameter t with the same developer-mode NaN check as the other pieces.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.util.DebugUtil;

public class QuadSegment extends PathSegment {
	double ax,ay;
	public QuadSegment(double x,double y, double ax,double ay ,double x2,double y2){
		super(x,y,x2,y2);
		this.ax = ax;
		this.ay = ay;
	}
	public String toString(){
		return "q "+(startX)+" , "+(startY)+" => "+(ax)+" , "+(ay)+" => "+(endX)+" , "+(endY);
	}
	public Point2 evaluate(
			double t, Point2 out) {
		if(out == null){out = new Point2();}
		// Weights are (1-t)^2, 2(1-t)t and t^2; at t=0.5 they are 0.25, 0.5 and 0.25.
		out.x = (1-t)*(1-t)*startX + 2*(1-t)*t*ax + t*t*endX;
		out.y = (1-t)*(1-t)*startY + 2*(1-t)*t*ay + t*t*endY;
		if( (checks && (Double.isNaN(out.x) || Double.isNaN(out.y))) ){
			if(DebugUtil.isDeveloperMode()){
				throw new RuntimeException(
						"Illegal State : "+(startX)
						+" , "+(endX)
				);
			}
		}
		return out;
	}

}
