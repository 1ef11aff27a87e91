/*
 * Builds closed PointShape outlines from a rectangle's bounds: either its four corners, or n_point
 * points sampled around the ellipse inscribed in it.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.type_editor.UndoableRectangle;

public class PointShapeFactory {

	public static PointShape rectShape(UndoableRectangle rect, float basePrecision){
		PointCurve tmpCurve=new PointCurve();
		CurvePt[] tmpPoints=new CurvePt[4];

		// The points run (x,y), (x+w,y), (x+w,y+h), (x,y+h), and the closed curve joins the last
		// back to the first.
		tmpPoints[0]=new CurvePt(rect.x           ,rect.y           ,true,false,basePrecision);
		tmpPoints[1]=new CurvePt(rect.x+rect.width,rect.y           ,true,false,basePrecision);
		tmpPoints[2]=new CurvePt(rect.x+rect.width,rect.y+rect.height,true,false,basePrecision);
		tmpPoints[3]=new CurvePt(rect.x           ,rect.y+rect.height,true,false,basePrecision);

		tmpCurve.setPoints(tmpPoints);
		tmpCurve.setOpen(false);

		PointShape tmpShape =new PointShape(tmpCurve);

		tmpShape.setShapeType(1);
		tmpShape.setLineWidth(4.0F);

		return tmpShape;
	}


	public static PointShape ellipseShape(UndoableRectangle rect, float basePrecision, int n_point){
		PointCurve tmpCurve=new PointCurve();
		CurvePt[] tmpPoints=new CurvePt[n_point];
		double x,y;

		final double cx = rect.getCenterX() - 0;
		final double cy = rect.getCenterY() - 0;
		final double cw = rect.getWidth () / 2;
		final double ch = rect.getHeight() / 2;
		final double PI2 = 2 * Math.PI;
		for(int i=0;i<n_point;i++){
			// Angles step evenly by 2π/n_point, with sin for x and cos for y, so point 0 lies at
			// (cx, cy+ch); e.g. n_point=4 gives (cx,cy+ch), (cx+cw,cy), (cx,cy-ch), (cx-cw,cy).
			final double t = i * PI2 / n_point;
			x = cx + cw * Math.sin( t );
			y = cy + ch * Math.cos( t );
			tmpPoints[i]=new CurvePt(x,y,false,false,basePrecision);
		}
		tmpCurve.setPoints(tmpPoints);
		tmpCurve.setOpen(false);
		return new PointShape(tmpCurve);
	}




}
