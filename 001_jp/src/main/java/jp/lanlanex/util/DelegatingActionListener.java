/*
 * Action listener that, on every action event, asks GuiUtils to update the focus border for the
 * PopupState given at construction.
 */
package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener { 
	
	private final PopupState target;
	
	DelegatingActionListener(PopupState target) { 
		this.target = target;
	} 
	
	public void actionPerformed(ActionEvent e) { 
		GuiUtils.updateFocusBorder(this.target);
	}
	
}
