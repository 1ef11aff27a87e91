/*
 * Undoable set of selected track attributes, kept in insertion order without duplicates. A
 * snapshot copies the list into an array, which restore puts back. refresh notifies the registered
 * frame listeners with the change code.
 */
package jp.lanlanex.movie.selection;

import java.util.ArrayList;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.framework.undo.UndoableState;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.util.ListUtil;

/**
 * 選択中のトラック属性を保持するクラス。
 */
public class MvAttrSelection implements UndoableState
{
	public static final ID.Selector selector = new ID.Selector("MV_ATTR_SELECTOR");
	
	private ArrayList attrs = new ArrayList();
	
	protected ArrayList listeners = new ArrayList();

	@Override
	public void clear()
	{
		attrs.clear();
	}
	
	public IMvAttr[] getAttrs()
	{
		return (IMvAttr[]) attrs.toArray(new IMvAttr[0]);
	}
	
	public void addAttr(IMvAttr a)
	{
		// Duplicates are found with equals through contains, so adding an attribute already
		// present does nothing.
		if (!attrs.contains(a))
			attrs.add(a);
	}
	
	public void addAttrs(IMvAttr[] aa)
	{
		for (int i = 0; i < aa.length; i++)
			addAttr(aa[i]);
	}
	
	public void removeAttrs(IMvAttr[] aa)
	{
		for (int i = 0; i < aa.length; i++)
		{
			IMvAttr a = aa[i];
			attrs.remove(a);
		}
	}
	
	@Override
	public void refresh(int changeCode)
	{
		fireChanged(changeCode);
	}

	public void fireChanged(int changeCode)
	{
		FrameEvent evt = new FrameEvent(this, changeCode);		
		for (int i = 0; i < listeners.size(); i++)
			((FrameListener) listeners.get(i)).frameChanged(evt);		
	}
	
	@Override
	public StateMap snapshot()
	{
		StateMap state = new StateMap();
		// toArray gives a new array, so later selection changes leave the saved state unchanged.
		state.put("KEY_ATTR_LIST", attrs.toArray(new IMvAttr[0]));
		return state;
	}
	
	@Override
	public void restore(StateMap state)
	{
		IMvAttr[] attrs = (IMvAttr[]) state.get("KEY_ATTR_LIST");
		// Clears before adding so the restored list matches the snapshot exactly.
		this.attrs.clear();
		ListUtil.addAll(this.attrs, attrs);	
	}
}
