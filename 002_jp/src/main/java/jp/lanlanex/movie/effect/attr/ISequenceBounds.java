package jp.lanlanex.movie.effect.attr;

/**
 * データ列の範囲を示すインタフェース。<br>
 *
 */
public interface ISequenceBounds
{
	/**
	 * 要素のうち、キーが最大のものを返す。<br>
	 * @return 最大のキー
	 */
	int getEndIndex();
	
	/**
	 * 要素のうち、キーが最小のものを返す。<br>
	 * @return 最小のキー
	 */
	int getStartIndex();
	
	/**
	 * リフレッシュする。
	 */
	void refresh();
}
