/*
 * Switches the dialog's visible card whenever the type combo fires an action. It does this by
 * calling showTransitionCard, which reads the combo's selected item.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypeChangeListener implements ActionListener{

	final ColorGroupDialog dialog;
	
	TypeChangeListener(ColorGroupDialog dialog) {
		this.dialog = dialog;
	}
	
	/*
	 * (non Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.dialog.showTransitionCard();
	}
	
}
