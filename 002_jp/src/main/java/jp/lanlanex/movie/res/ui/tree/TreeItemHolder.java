/*
 * Lets a tree node's user object return the data item it wraps.
 */
package jp.lanlanex.movie.res.ui.tree;

public interface TreeItemHolder {
	
	public IDraggableData getData();

}
