/*
 * Selection list of object IDs built on AbstractListState: select and deselect add and remove IDs,
 * getObjects returns them as an array, and refresh passes the event type to the base class's fire.
 */
package jp.telvifen.cubism.selection;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.AbstractListState;

/**
 * オブジェクトの選択状態を表す。
 * */
public class ObjectSelection extends AbstractListState
{
	public static final ID.Selector objectSelector = new ID.Selector("OBJECT_SELECTOR");

	public ObjectSelection()
	{
		super(false);
	}

	public ID[] getObjects()
	{
		// A new array is built on every call from the base class's item list.
		return (ID[])items.toArray(new ID[0]);
	}

	public void select(ID id)
	{
		super.add(id);
	}

	public void deselect(ID id)
	{
		super.remove(id);
	}

	@Override
	public void refresh(int type)
	{
		fire(type);
	}

	@Override
	public void clear()
	{
		super.clear();
	}

}
