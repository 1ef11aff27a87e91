/*
 * Base for variable parameters that send value changes to the ParamListener entries held in an
 * EventListenerList.
 */
package jp.lanlanex.framework;

import javax.swing.event.EventListenerList;

public abstract class AbstractVarParam implements IVarParam {
	
	EventListenerList listeners = new EventListenerList();
	
	
	protected void fireChange(Object newValue, Object oldValue){		
		// 登録されたリスナーにパラメータの変更を通知する
		Object[] listeners = this.listeners.getListenerList() ;
		ParamEvent pe = new ParamEvent(this, newValue, oldValue);
		// The list stores class and listener pairs, so this walks backward two slots at a time.
		for( int i = listeners.length-2; 0 <= i; i-=2 ){
			if( listeners[i] == ParamListener.class ){
				((ParamListener)listeners[i+1]).onParamChanged(pe) ;
			}
		}
	}

}
