/*
 * Relays property changes from a bridge's target action to that BridgeAction. An "enabled" change
 * goes through setEnabled and is skipped when its new value is null. Every other property is
 * stored under the same key with putValue.
 */
package jp.lanlanex.framework.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 *	BridgeAction で使用するクラス 
 *
 */
class BridgeListener implements PropertyChangeListener {
	final BridgeAction owner ;
	BridgeListener ( BridgeAction owner ) {
		this.owner = owner ;
	}
	/** 受け取ったリスナーの属性変更を自身のActionに反映  */
	public void propertyChange ( PropertyChangeEvent e ) {
		if ( "enabled".equals ( e.getPropertyName ( ) ) ) {
			Boolean newValue = ( Boolean ) e.getNewValue ( ) ;
			if ( newValue != null ) {
				owner.setEnabled ( newValue.booleanValue ( ) ) ;
			}
		} else {
			owner.putValue ( e.getPropertyName ( ) , e.getNewValue ( ) ) ;
		}
		
	}
	
}
