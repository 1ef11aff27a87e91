/*
 * Orders Object arrays by the Integer in element zero, ascending; {3,...} sorts before {7,...}
 * because 3 - 7 is negative.
 */
package jp.telvifen.cubism;

import java.util.Comparator;

/**
 * 先頭要素のIntegerで配列を並べるソータ
 *
 */
class IntArrayComparator implements Comparator
{
    // 0エレメントの大小比較を行う
	public int compareFirstElement(Object[] no1, Object[] no2)
	{
		int i1 = ((Integer)no1[0]).intValue();
		int i2 = ((Integer)no2[0]).intValue();
		
		return i1 - i2;
	}
	
	// Comparatorインタフェースメソッド
    @Override
    public int compare(Object o1, Object o2)
    {
    	return compareFirstElement((Object[])o1, (Object[])o2);
    }
}
