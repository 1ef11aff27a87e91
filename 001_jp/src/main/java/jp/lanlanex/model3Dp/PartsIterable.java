/*
 * Lets a model be used in a for-each loop over its parts; each iterator() call starts a new
 * PartsDataIterator at index 0.
 */
package jp.lanlanex.model3Dp;

import java.util.Iterator;

public class PartsIterable implements Iterable{

	final Model model;
	
	public PartsIterable(Model model){
		this.model=model;
	}
	
	public Iterator iterator() {
		return new PartsDataIterator(model);
	}

}
