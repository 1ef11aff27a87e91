/*
 * Undoable set of selected curve points with frame listeners. Points are unique by MvCurvePt
 * equality on attribute id and index; containsPoint applies the same test without building a
 * point. Snapshot and restore move the list through an array under one key.
 */
package jp.lanlanex.movie.selection;

import java.util.ArrayList;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.framework.undo.UndoableState;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ListUtil;

public class MvCurvePtSelection implements UndoableState
{
	public static final ID.Selector selector = new ID.Selector("MV_CURVE_PT_SELECTOR");
	
	private ArrayList points = new ArrayList();
	
	protected ArrayList listeners = new ArrayList();		

	public boolean containsPoint(MvAttrF a, int index)
	{
		for (int i = 0; i < points.size(); i++)
		{
			MvCurvePt pt = (MvCurvePt) points.get(i);
			if (pt.index == index && pt.attr.getId().equals(a.getId()))
				return true;
		}	
		return false;
	}
	
	@Override
	public void clear()
	{
		points.clear();
	}
	
	public MvCurvePt[] getPoints()
	{
		return (MvCurvePt[]) points.toArray(new MvCurvePt[0]);
	}
	
	public void addPoint(MvCurvePt p)
	{
		// contains uses MvCurvePt.equals, so a second point with the same attribute id and index
		// is ignored.
		if (!points.contains(p))
			points.add(p);
	}
	
	public void addPoints(MvCurvePt[] aa)
	{
		for (int i = 0; i < aa.length; i++)
			addPoint(aa[i]);
	}
	
	public void removePoint(MvCurvePt p)
	{
		points.remove(p);
	}
	
	@Override
	public void refresh(int changeCode)
	{
		fireChanged(changeCode);
	}
	
	public void addListener(FrameListener ll)
	{
		if (!listeners.contains(ll))
			listeners.add(ll);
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
		
		// Only which points are selected is captured; toArray already yields a new array that
		// later additions or removals leave unchanged.
		state.put("KEY_CURVE_PT_LIST", (MvCurvePt[]) ArrayUtil.shallowCloneArray(points.toArray(new MvCurvePt[0])));
		return state;
	}
	
	@Override
	public void restore(StateMap state)
	{
		MvCurvePt[] points = (MvCurvePt[]) state.get("KEY_CURVE_PT_LIST");
		// Replaces the contents so the list matches the snapshot; the print is only a trace.
		this.points.clear();
		ListUtil.addAll(this.points, points);	
		
		System.out.printf("setstate : %s\t\t\t\t\t@MvCurvePtSelector\n", "1");
	}
}
