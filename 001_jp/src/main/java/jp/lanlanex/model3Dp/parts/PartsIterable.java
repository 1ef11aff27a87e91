/*
 * Lets a PartsData be used in a for-each loop, with a fresh PartsDrawIterator for each loop so
 * loops never share a position.
 */
package jp.lanlanex.model3Dp.parts;

import java.util.Iterator;

public class PartsIterable implements Iterable {

	final PartsData partsData;
	
	public PartsIterable(PartsData partsData) {
		this.partsData = partsData;
	}
	
	@Override
	public Iterator iterator() {
		return new PartsDrawIterator( partsData);
	}

}
