/*
 * Button listener that sends the command INVERT for the second entry, items[1], through
 * ParamPanel.dispatchAction when clicked.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvertItem2Listener implements ActionListener{
	final ParamPanel owner;

	InvertItem2Listener(ParamPanel owner ){
		this.owner=owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispatchAction(owner.items[1], "INVERT");
	}

}
