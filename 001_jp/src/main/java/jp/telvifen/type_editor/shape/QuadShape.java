/*
 * Quadratic Bézier segment with one control point and the inherited end point, with type code 2.
 */
package jp.telvifen.type_editor.shape;

import jp.telvifen.type_editor.Point2;

/**
 * ２次のベジェ曲線による図形
 */
public class QuadShape extends Shape2
{
	/** 制御点 */
	public Point2 control;	

	/**
	 * コンストラクタ
	 */
	public QuadShape(
			double cx , double cy ,
			double x  , double y  ,
			double alpha
	)
	{
		super(x, y, alpha);

		// The control point is narrowed to float like the end point, so clone's
		// float-to-double-to-float round trip rebuilds the same values.
		this.control = new Point2((float)cx , (float)cy);
	}

	/**
	 * 文字列表現を返します。
	 */
	@Override
	public String toString()
	{
		// Prints the control point and then the end point to two decimals; alpha is left out.
		return String.format(
				"quad  %4.2f ,  %4.2f ,  %4.2f ,  %4.2f " ,
				control.x ,
				control.y ,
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
		return new QuadShape(
				control.x , control.y ,
				x         , y ,
				alpha 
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
		return 2;
	}
}
