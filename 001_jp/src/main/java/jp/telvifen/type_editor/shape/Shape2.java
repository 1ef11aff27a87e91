/*
 * Abstract base for path segments: the end point is held in the inherited x and y as floats, along
 * with an alpha, and subclasses supply clone and a type code.
 */
package jp.telvifen.type_editor.shape;

import jp.telvifen.type_editor.Point2;

/**
 * 図形の座標を表す。
 */
public abstract class  Shape2 extends Point2
{
	/** 可視度 */
	public float alpha;

	/**
	 * コンストラクタ
	 */
	public Shape2(double x , double y , double alpha )
	{
		super();
		this.x     = (float)x;
		this.y     = (float)y;
		this.alpha = (float)alpha;
	}

	/**
	 * クローンを作ります。
	 */
	@Override
	public abstract Object clone();
	
	/**
	 * 図形のタイプを返します。
	 * 
	 * @return 図形のタイプ
	 */
	public abstract int getType() ;
}
