/*
 * Carries a changed parameter's new and old values, using an event ID just above AWT's reserved
 * range.
 */
package jp.lanlanex.framework;

import java.awt.AWTEvent;

/**
 * パラメータが変更された際にフレームワーク側へ通知するためのイベントクラスです。
 */
public class ParamEvent extends AWTEvent {
	Object oldValue ;
	Object newValue ;
	
	public ParamEvent(Object source, Object newValue, Object oldValue){
		super(source, AWTEvent.RESERVED_ID_MAX + 1) ;
		this.oldValue = oldValue ;
		this.newValue = newValue ;
	}
}
