/*
 * Holds an EventPair array with a PartsKey; matches succeeds when the list has the same size and
 * each list pair has a counterpart in the array.
 */
package jp.lanlanex.model3Dp.parts;

import java.util.List;

import jp.telvifen.cubism.view.event.EventPair;

public class PartsPairMatcher
{
	public EventPair[] pairs;
	public PartsKey key;
	
	public PartsPairMatcher(EventPair[] apairs, PartsKey akey)
	{
		pairs = apairs;
		key = akey;
	}
	
	// 要素数が同じで、リストの全ての組が配列に含まれていれば一致
	public boolean matches(List al)
	{
		if(pairs.length != al.size())return false;
		
		// first is compared by reference and second by equals; the search is per element, so a
		// list [a,a] matches an array [a,b].
		for(int i=0; i<al.size(); i++){
			EventPair p = (EventPair)al.get(i);
			boolean isOK = false;
			for(int j=0; j<pairs.length; j++){
				if(p.first != pairs[j].first)continue;
				if(! p.second.equals(pairs[j].second))continue;
				isOK=true;
				break;
			}
			if(!isOK)return false;
		}
		
		return true;
	}
}
