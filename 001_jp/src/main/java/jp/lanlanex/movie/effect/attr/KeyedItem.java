/*
 * Exposes a mutable integer key, which SequenceUtil's shift and range-removal helpers rewrite in
 * place.
 */
package jp.lanlanex.movie.effect.attr;

/**
 *	時間Indexで定義されたLookup Tableのアイテム
 **/
public interface KeyedItem
{
	public int getKey();
	public void setKey(int key);
}
