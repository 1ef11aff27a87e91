/*
 * Button listener that sends the command CHANGE_PARAM for the first entry, items[0], through
 * ParamPanel.dispatchAction when clicked.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeParamItem1Listener implements ActionListener{
	final ParamPanel owner;

	ChangeParamItem1Listener(ParamPanel owner ){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispatchAction(owner.items[0], "CHANGE_PARAM");
	}

}
