package jp.lanlanex.movie.effect.attr;

/**
 * 各データがKeyを持つ際の、Key比較用インタフェース。<br>
 *
 */
public interface ITimePoint
{
	/**
	 * Keyを返す。
	 * @return	Key
	 */
	int getTime();
	
	/**
	 * keyを設定する。
	 * @param key
	 */
	void setTime(int key);
}
