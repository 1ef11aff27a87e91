/*
 * Keeps a list of items with set-like behaviour, compared by identity or by equals depending on
 * useIdentity, and supports undo through snapshot and restore. Registered FrameListeners are
 * notified only when fire is called; clear, add, remove and restore do not fire.
 */
package jp.lanlanex.framework.undo;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractListState  implements UndoableState {

	protected ArrayList items = new ArrayList();

	protected ArrayList listeners = new ArrayList();

	boolean useIdentity;

	public AbstractListState(boolean useIdentity) {
		this.useIdentity = useIdentity;
	}

	@Override
	public void clear() {
		if (items.size() > 0) {
			items.clear();
		}
	}

	public int size() {
		return items.size();
	}

	protected void add(Object o) {
		// Items that matches reports as already present are skipped.
		if(!contains(o)) {
			items.add(o);
		}
	}

 	protected void remove(Object o) {
		boolean removed = false;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Object n = iterator.next();
			// Removes every matching item, not just the first.
			if (matches(o, n)) {
				iterator.remove();
				removed = true;
			}
 		}
	}

	public boolean contains(Object o) {
		// null is never reported as present.
		if(o == null) {
			return false;
		}
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Object n = iterator.next();
			if(matches(o, n)) {
				return true;
			}
		}
		return false;
	}

	protected boolean matches(Object o, Object n) {
		if (useIdentity) {
			return (o == n);
		} else {
			return o.equals(n);
		}
	}

	public void addListener(FrameListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(FrameListener l) {
		listeners.remove(l);
	}

	public void fire(int reason) {
		FrameEvent fe = new FrameEvent(this, reason);
		for (int i = 0; i < listeners.size(); i++) {
			FrameListener l = (FrameListener) listeners.get(i);
			l.frameChanged(fe);
		}
	}

	@Override
	public StateMap snapshot() {
		StateMap map = new StateMap();
		// The snapshot is a new array, so later list changes do not alter it, though the items
		// themselves are shared.
		map.put("KEY_LIST", items.toArray(new Object[]{}));
		return map;
	}
	
	@Override
	public void restore(StateMap map) {
		Object[] a = (Object[])map.get("KEY_LIST");
		// Restore replaces the whole list with the snapshot's items in their saved order.
		items.clear();
		for(int i = 0; i < a.length; i++) {
			items.add(a[i]);
		}
	}

}
