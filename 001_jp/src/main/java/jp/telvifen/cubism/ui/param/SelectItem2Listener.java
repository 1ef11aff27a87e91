/*
 * Button listener that sends the command SELECT for the second entry, items[1], through
 * ParamPanel.dispatchAction when clicked.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectItem2Listener implements ActionListener{
	final ParamPanel owner;

	SelectItem2Listener(ParamPanel owner ){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispatchAction(owner.items[1], "SELECT");
	}

}
