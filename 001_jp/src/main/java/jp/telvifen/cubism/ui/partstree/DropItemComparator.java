/*
 * Orders drop items by parts position first and by index within the parts second, so the handler
 * processes them in tree order.
 */
package jp.telvifen.cubism.ui.partstree;

import java.util.Comparator;

class DropItemComparator implements Comparator {
	final PartsTreeDropHandler owner;
	DropItemComparator(PartsTreeDropHandler owner){
		this.owner=owner;
	}
	/**
	 * Example: level 1 index 5 sorts before level 2 index 0; equal levels fall back to comparing
	 * the index.
	 */
	public int compareItems( DropItem item1, DropItem item2 ) {
		if ( item1.sortLevel != item2.sortLevel ) {
			return item1.sortLevel - item2.sortLevel;
		}
		return item1.sortIndex - item2.sortIndex;
	}

	@Override
	public int compare( Object o1, Object o2 ) {
		return compareItems( (DropItem) o1, (DropItem) o2 );
	}
}
