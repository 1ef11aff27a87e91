/*
 * Timer action that writes the class name of the focused component, or "-no focus-", into the tree
 * panel's bottom label. ComponentTreePanel runs it every 500 ms.
 */
package jp.lanlanex.framework.debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import jp.lanlanex.util.GuiUtils;

class FocusLabelUpdater implements ActionListener {
	final ComponentTreePanel owner;
	private final JLabel label;

	FocusLabelUpdater(ComponentTreePanel owner, JLabel label) {
		super();
		this.owner = owner;
		this.label = label;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Component comp = GuiUtils.getFocusedComponent();
			label.setText("focused : " //$NON-NLS-1$
					+ (comp == null ? "-no focus-" : comp.getClass().getName())); //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
