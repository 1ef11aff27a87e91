package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A class to listen to the button press
 *
 */
public class MenuActionListener implements ActionListener {

	/**
	 * Passes the action command on to the main controller.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Hands the action command to trimQuotes on the main controller; CubismApp.mainFrame must
		// already be set.
		CubismApp.mainFrame.trimQuotes(e.getActionCommand());
	}

}
