/*
 * Lets a model be used in a for-each loop over its draw-data creators; each iterator() call starts
 * a new DrawDataIterator from the first part.
 */
package jp.lanlanex.model3Dp;

import java.util.Iterator;

public class ModelDrawIterable implements Iterable{

	final Model model;
	
	public ModelDrawIterable(Model model){
		this.model=model;
	}
	
	public Iterator iterator() {
		return new DrawDataIterator(model);
	}

}
