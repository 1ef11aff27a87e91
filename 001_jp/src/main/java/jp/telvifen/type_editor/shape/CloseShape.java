/*
 * Marks the closing of the current path: it carries no real point, so x, y and alpha are all
 * negative infinity, and its type code is 4.
 */
package jp.telvifen.type_editor.shape;

/**
 * 閉じた図形であることを表す特殊な図形
 */
public class CloseShape extends Shape2
{
	/**
	 * 閉じた図形を作成します。
	 */
	public CloseShape()
	{
		super(
				java.lang.Double.NEGATIVE_INFINITY ,
				java.lang.Double.NEGATIVE_INFINITY ,
				java.lang.Double.NEGATIVE_INFINITY 
		);
	}

	/**
	 * 文字列表現を返します。
	 */
	@Override
	public String toString()
	{
		return "close";
	}

	/**
	 * クローンを生成します。
	 */
	@Override
	public Object clone()
	{
		return new CloseShape();
	}
	
	/**
	 * 図形のタイプを返します。
	 * 
	 * @return 図形のタイプ
	 */
	@Override
	public int getType()
	{
		return 4;
	}

}
