/*
 * Changes a caller's list in place: appends an array, pads with nulls up to a size, or drops every
 * matching element.
 */
package jp.lanlanex.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtils {
	public static void addAll(List ioList, Object[] inElements) {
		if (inElements == null || inElements.length == 0)
			return;
		for (int i = 0; i < inElements.length; ++i)
			ioList.add(inElements[i]);
	}
	
	/**
	 * Does nothing when the list already holds inSize or more elements.
	 */
	public static void padList(ArrayList ioList, int inSize){
		for (int i = ioList.size(); i < inSize; ++i)
			ioList.add(null);
	}
	
	/**
	 * Null matches null, otherwise identity or equals; removing through the iterator lets all
	 * matches go in one pass.
	 */
	public static void removeMatching(List ioList, Object inElement) {
		for (Iterator iterator = ioList.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element == null && inElement == null)
				iterator.remove();
			else if (element == inElement)
				iterator.remove();
			else if (element != null && element.equals(inElement))
				iterator.remove();
		}
	}
}
