/*
 * Straight path piece whose evaluate interpolates linearly between start and end.
 */
package jp.lanlanex.graphics.path;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.util.DebugUtil;

public class LineSegment extends PathSegment{

	public LineSegment(double x,double y, double x2,double y2){
		super(x,y,x2,y2);
	}
	public String toString(){
		return "l "+(startX)+" , "+(startY)+" => "+(endX)+" , "+(endY);
	}

	public Point2 evaluate(double t, Point2 out) {
		if(out == null){out = new Point2();}
		// t is not clamped: for x from 0 to 10, t=0 gives 0, t=1 gives 10 and t=2 extrapolates to
		// 20.
		out.x = startX + (endX - startX)*t;
		out.y = startY + (endY - startY)*t;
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
