/*
 * Move step to the inherited point, with type code 0; clone keeps the point and alpha, while
 * toString prints only the point.
 */
package jp.telvifen.type_editor.shape;

/**
 * 移動を表す特殊な図形
 */
public class MoveShape extends Shape2
{
	/**
	 * コンストラクタ
	 */
	public MoveShape(double x , double y , double alpha )
	{
		super(x , y , alpha);
	}

	/**
	 * 文字列表現を返します。
	 */
	@Override
	public String toString()
	{
		return String.format(
				"move  %4.2f ,  %4.2f " ,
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
		return new MoveShape(x , y , alpha);
	}
	
	/**
	 * 図形のタイプを返します。
	 * 
	 * @return 図形のタイプ
	 */
	@Override
	public int getType()
	{
		return 0;
	}

}
