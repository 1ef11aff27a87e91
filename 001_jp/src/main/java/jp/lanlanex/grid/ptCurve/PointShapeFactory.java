/*
 * Builds closed PointShape objects from a Bounds box: a four-point rectangle with round joins, or
 * an ellipse sampled at equal angles around its center.
 */
package jp.lanlanex.grid.ptCurve;

import java.awt.BasicStroke;

import jp.telvifen.type_editor.Bounds;

public class PointShapeFactory 
{
	public static PointShape createRectShape(Bounds bounds,float strokeWidth)
	{
		PointCurve curv = new PointCurve();
		CurvePt[] points = new CurvePt[4];
		// All four points get the same two flags and stroke width.
		points[0] = new CurvePt(bounds.x                 , bounds.y                  , true, false, strokeWidth);
		points[1] = new CurvePt(bounds.x + bounds.width  , bounds.y                  , true, false, strokeWidth);
		points[2] = new CurvePt(bounds.x + bounds.width  , bounds.y + bounds.height  , true, false, strokeWidth);
		points[3] = new CurvePt(bounds.x                 , bounds.y + bounds.height  , true, false, strokeWidth);
		curv.setPoints(points);
		curv.setOpen(false);
		
		PointShape retShape = new PointShape( curv ) ;
	
	    retShape.setJoinType(BasicStroke.JOIN_ROUND) ;
	    retShape.setMiterLimit( 4.0f ) ;
		return retShape;
	}
	
	public static PointShape createEllipseShape(Bounds bounds,float strokeWidth,int splitNum)
	{
		PointCurve curv = new PointCurve();
		// A splitNum of zero gives a curve with no points; a negative one throws
		// NegativeArraySizeException.
		CurvePt[] points = new CurvePt[splitNum];
		double theta = 0;
		double x,y;
		double a,b;
		double cx,cy;
		
		cx = bounds.getCenterX();
		cy = bounds.getCenterY();
		
		a = bounds.getWidth()/2;	//長方形の幅から楕円の横半径を定義
		b = bounds.getHeight()/2;	//長方形の高さから楕円の縦半径を定義
		
		for( int i=0; i<splitNum; i++)
		{	// 外周を等角度で分割した位置に制御点を追加
			//theta は 分割した楕円の切片がなす中心角
			theta= 2*Math.PI*i/splitNum;
			// sin for x and cos for y put the first point at the center's y plus b: with
			// splitNum=4 the points are (cx,cy+b), (cx+a,cy), (cx,cy−b), (cx−a,cy).
			x = cx+a*Math.sin(theta);
			y = cy+b*Math.cos(theta);
			points[i] = new CurvePt( x,y, false,false, strokeWidth );
		}

		curv.setPoints(points);
		curv.setOpen(false);
		
		return new PointShape( curv ) ;
	}
	
	
}
