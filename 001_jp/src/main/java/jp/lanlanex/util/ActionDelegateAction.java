/*
 * Wraps an ActionListener as a Swing Action so that each actionPerformed call is passed unchanged
 * to the listener given at construction.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class ActionDelegateAction extends AbstractAction {
	
	private final ActionListener listener;

	ActionDelegateAction( ActionListener listener ) {
		super();
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent e) {
		listener.actionPerformed( e );
	}
}
