/*
 * Bézier segment with two control points ending at the inherited x and y, with type code 3.
 */
package jp.telvifen.type_editor.shape;

import jp.telvifen.type_editor.Point2;

/**
 * ベジェ曲線を表す図形。
 */
public class CurveShape extends Shape2
{
	
	/** 制御点1 */
	public Point2 control1;	
	
	/** 制御点2 */
	public Point2 control2;	
	
	/** スムージングするかどうか */
	public boolean smooth = false;	


	/**
	 * コンストラクタ
	 */
	public CurveShape(
			double c1x , double c1y ,
			double c2x , double c2y ,
			double x   , double y   ,
			double alpha
	)
	{
		super(x , y , alpha);
		
		// Coordinates are narrowed to float to fit Point2.
		control1 = new Point2((float)c1x , (float)c1y);
		control2 = new Point2((float)c2x , (float)c2y);
		// The six-coordinate constructor always marks the segment smooth.
		smooth   = true;
	}

	/**
	 * コンストラクタ
	 */
	public CurveShape(
			double c1x    , double c1y ,
			double c2x    , double c2y ,
			double x      , double y   ,
			double alpha  ,
			boolean smooth
	)
	{
		super(x , y , alpha);
		
		control1 = new Point2((float)c1x , (float)c1y);
		control2 = new Point2((float)c2x , (float)c2y);
		this.smooth   = smooth;
	}


	/**
	 * 文字列表現を返します。
	 */
	@Override
	public String toString()
	{
		// Prints the two control points and then the end point to two decimals, e.g. 3.14159 as
		// 3.14; alpha and smooth are left out.
		return String.format(
				"curve %4.2f ,  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f" ,
				control1.x ,
				control1.y ,
				control2.x ,
				control2.y ,
				x ,
				y
		);
	}

	/**
	 * クローンを生成します。
	 */
	@Override
	public Object clone()
	{
		// Uses the flag-taking constructor so smooth is copied; the other constructor would force
		// it to true.
		return new CurveShape(
				control1.x , control1.y ,
				control2.x , control2.y ,
				x          , y          ,
				alpha      ,
				smooth
		);				
	}
	
	/**
	 * 図形のタイプを返します。
	 * 
	 * @return 図形のタイプ
	 */
	@Override
	public int getType()
	{
		return 3;
	}
}
