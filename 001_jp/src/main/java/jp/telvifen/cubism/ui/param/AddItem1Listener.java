/*
 * Button listener that sends the command ADD for the first entry, items[0], through
 * ParamPanel.dispatchAction when clicked.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddItem1Listener implements ActionListener{
	final ParamPanel owner;

	AddItem1Listener(ParamPanel owner ){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispatchAction(owner.items[0], "ADD");
	}

}
