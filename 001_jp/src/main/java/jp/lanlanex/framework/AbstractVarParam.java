/*
 * Base for parameters that notify ParamChangeListener objects through a Swing EventListenerList.
 */
package jp.lanlanex.framework;

import javax.swing.event.EventListenerList;

public abstract class AbstractVarParam implements IVarParam {

	EventListenerList listeners = new EventListenerList();

	protected void fireChange(Object newSource, Object old) {

		// 登録されたリスナーへ変更を通知する
		Object[] ll = listeners.getListenerList();
		ParamChangeEvent e = new ParamChangeEvent(this, newSource, old);

		// The list alternates class and listener entries, so stepping back by two from the end
		// visits only the listeners, last one first.
		for (int i = ll.length - 2; i >= 0; i -= 2)
			if (ll[i] == ParamChangeListener.class)
				((ParamChangeListener) ll[i + 1]).onParamChanged(e);
	}
}
