/*
 * Orders DropItem objects by their PartsData's position in the model, then by their index inside
 * it; for example (order 0, index 5) sorts before (order 1, index 2). Any other object type fails
 * the cast in compare.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.util.Comparator;

//-- 比較 --
class DropItemComparator implements Comparator{

	final PartsTreeDropHandler owner;
	 DropItemComparator(PartsTreeDropHandler owner){
		 this.owner = owner;
	 }
	
	/*****************
	 * compareItems
	 * @param d1
	 * @param d2
	 */
	public int compareItems(DropItem d1,DropItem d2){
		if(d1.order!=d2.order) return d1.order - d2.order;
		
		return d1.index - d2.index;
	}
	
	
	/*****************
	 * compare
	 */
	@Override
	public int compare(Object o1, Object o2){
		return compareItems( (DropItem)o1, (DropItem)o2);
  }
}
