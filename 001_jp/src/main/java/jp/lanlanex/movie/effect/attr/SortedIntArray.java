/*
 * Binary search for a value in an ascending int array; each round checks both ends and the
 * midpoint of a shrinking range.
 */
package jp.lanlanex.movie.effect.attr;

import a.MovieStrings;

import jp.lanlanex.util.DebugUtil;

public class SortedIntArray
{



	/**
	 *	指定値を検索する
	 */
	public static boolean containsSorted(int[] times, int targetVal)
	{
		// struct and tail are inclusive bounds; an empty array returns false on the first check.
		int struct = 0;
		int tail = times.length-1;

		int loop = 0;
		// 無限ループ対策の安全ブレーキ
		while(loop<1000000000)
		{
			if(tail<0)return false;

			int svalue = times[struct];
			int tvalue = times[tail];

			if( targetVal < svalue ){ return false; }
			if( tvalue < targetVal ){ return false; }

			// 端点値についてはその場で判定
			if(svalue == targetVal) return true;
			if(tvalue == targetVal) return true;

			// 中点値について判定(両区間を除く)
			int middle = (struct+tail)/2;
			// When the range has narrowed to two adjacent elements, both are already known
			// unequal, so the value is absent.
			if(middle == struct){ return false; }
			int mvalue = times[middle];

			if( mvalue == targetVal){ return true; }
			if( targetVal < mvalue ){ tail   = middle; }
			else                    { struct = middle; }
			loop++;
		}
		// Reached only when the iteration cap runs out; in developer mode this throws.
		if(DebugUtil.isDeveloperMode()){
			throw new RuntimeException(MovieStrings.lookup("MOVI-0008"));
		}
		return false;
	}

}
