package jp.lanlanex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

// Delegates the action to the ActionListener stored in the source component's client property.
class ClientPropertyActionDelegate extends AbstractAction { 
	public void actionPerformed(ActionEvent e) { 
		JComponent c = (JComponent) e.getSource(); 
		ActionListener a = (ActionListener)c.getClientProperty(GuiUtils.cancelKeyProperty); 
		if (a != null) { 
			a.actionPerformed(e); 
		} 
	}
}
