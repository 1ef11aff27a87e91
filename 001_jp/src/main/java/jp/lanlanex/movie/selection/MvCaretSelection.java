/*
 * Undoable caret state for the editor: a frame position, a layer number and the selected ranges.
 * setState changes all three at once, while setPos moves the caret and drops the ranges. Each
 * change notification stamps the instance from a counter shared by all instances, then calls the
 * listeners.
 */
package jp.lanlanex.movie.selection;

import java.util.ArrayList;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.framework.undo.UndoableState;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.movie.core.FrameTime;

/**
 * 編集状態としてのインデックスと編集中の範囲を保持する。
 */
public class MvCaretSelection implements UndoableState
{
	public static final ID.Selector selector = new ID.Selector("MV_CARET_SELECTOR");
	
	/**
	 * Starts empty; setPos sets it to null, and setState never accepts null.
	 */
	LDRect[] ranges = new LDRect[0];
	int pos = 0;
	int layerNo = 0;
	boolean active = false;

	
	protected ArrayList listeners = new ArrayList();

	@Override
	public void clear()
	{
		if (this.ranges != null)
			this.ranges	= new LDRect[0];
	}
	
	public LDRect[] getRanges()
	{
		return ranges;
	}
	public LDRect getBounds()
	{
		return CircleSolver.union(getRanges());
	}
	
	/**
	 * @param ranges 選択範囲。null は不可。
	 */
	public void setState(int pos, int layerNo, LDRect[] ranges)
	{
		// Null is rejected here, so the ranges read after setState are always an array.
		if (ranges == null)
			throw new RuntimeException("Illegal State");
		this.pos = pos; this.layerNo = layerNo;
		this.ranges = ranges;
	}
	
	public void setPos(int pos)
	{
		this.pos = pos;
		ranges = null;
	}
	
	public int getPos()
	{
		return pos;
	}
	
	public FrameTime createSnapshot()
	{
		return new FrameTime(pos);
	}
	
	@Override
	public void refresh(int changeCode)
	{
		fireChanged(changeCode);
	}
	
	public int getLayerNo()
	{
		return layerNo;
	}
	
	public void addListener(FrameListener ll)
	{
		if (!listeners.contains(ll))
			listeners.add(ll);
	}
	
	public void removeListener(FrameListener ll)
	{
		listeners.remove(ll);
	}
	
	static int stampCounter = 0;
	
	int lastStamp = 0;

	public void fireChanged(int changeCode)
	{
		// The static counter is shared by every caret selection. The first fire on any instance
		// stores 0, and the next one, on any instance, stores 1.
		lastStamp = stampCounter++;
		FrameEvent evt = new FrameEvent(this, changeCode);		
		for (int i = 0; i < listeners.size(); i++)
			((FrameListener) listeners.get(i)).frameChanged(evt);
	}
	
	
	@Override
	public StateMap snapshot()
	{
		StateMap state = new StateMap();
		// Position and layer are boxed because the state map holds objects; restore unboxes them
		// from the same keys.
		state.put("KEY_RANGE", ranges);
		state.put("KEY_POS", Integer.valueOf(pos));
		state.put("KEY_LAYER_NO", Integer.valueOf(layerNo));
		return state;
	}

	@Override
	public void restore(StateMap state)
	{
		ranges = (LDRect[]) state.get("KEY_RANGE");
		pos = ((Integer) state.get("KEY_POS")).intValue();
		layerNo = ((Integer) state.get("KEY_LAYER_NO")).intValue();
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}
}
