/*
 * Receives the visibility toggle's action events but does nothing with them; visibility changes
 * come through PartsTreeToggleMouseListener.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 表示切り替えトグルのアクションリスナ
 */
class PartsTreeToggleActionListener implements ActionListener {
	/** リスナの属するセルエディタ */
	final PartsTreeCellEditor editor;
	long lastTime;

	PartsTreeToggleActionListener(PartsTreeCellEditor cellEditor){
		this.editor = cellEditor;
		this.lastTime = 0;
	}

	@Override
	public void actionPerformed(ActionEvent eventAction){
	}
}
