/*
 * Binary search for a value in an int array sorted ascending, checking both ends of the range
 * before halving it.
 */
package jp.lanlanex.movie.effect.attr;

import i18n.MovieText;

import jp.lanlanex.util.DebugUtil;

/**
 * 整数値配列の内容を高速に走査・探索するためのユーティリティ。<br>
 * 配列は _小さい順_ に並んでいなければならない。<br>
 *
 */
public class IntArraySearch {
	/**
	 * 指定された値が、入力されたソートされた配列にすでに含まれているかどうかを返す。<br>
	 * 配列中に同じ値は2つ以上含まれないものとする。<br>
	 * @param values 内容が小さい順に並んでいる配列。
	 * @param value
	 * @return 指定された値が存在するかどうか
	 */
	public static boolean contains(int[] values, int value)
	{
		int start = 0;
		int end   = values.length - 1;
		// The value is absent once start and end are adjacent, since mid then equals start. For
		// example, {1, 3, 5, 7} and 5 find it at mid 2.
		for(int i = 0; i < 1000 * 1000 * 1000; i++) {
			
			// An empty array gives false.
			if(end < 0) return false;
			
			int vs = values[start];
			int ve = values[end];
			if(value < vs || ve < value) return false;
			if(vs == value) return true;
			if(ve == value) return true;
			
			int mid = (start + end) / 2;
			if(mid == start) return false;
			
			if(values[mid] == value) return true;
			else if(value < values[mid]) end = mid;
			else start = mid;
		}
		if(DebugUtil.getDeveloperMode()) throw new RuntimeException(MovieText.getText("MOVI-0008"));
		return false;
	}
}
