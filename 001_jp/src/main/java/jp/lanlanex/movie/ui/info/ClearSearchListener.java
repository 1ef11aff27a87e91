/*
 * Empties the scene list panel's search field when its attached button fires, removing any filter
 * text.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSearchListener implements ActionListener{
	final SceneListPanel panel;
	ClearSearchListener(SceneListPanel panel){
		this.panel=panel;
	}
	public void actionPerformed(ActionEvent e) {
		panel.searchField.setText("");
	}
}
