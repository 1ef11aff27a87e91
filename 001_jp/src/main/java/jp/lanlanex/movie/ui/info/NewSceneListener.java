package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 原稿追加イベントリスナ //////////////////////////////////////
class NewSceneListener implements ActionListener{
	final SceneListPanel panel;

	/** コンストラクタ。 */
	NewSceneListener(SceneListPanel panel){
		this.panel=panel;
	}

	/** 新しいドキュメントを開始する。 */
	public void actionPerformed(ActionEvent e_) {
		// This goes through the active document's getAnimeApp rather than controller.host, so the
		// project needs a current document.
		panel.controller.project.getDocument().getAnimeApp().getFileController().newSceneItem.actionPerformed(e_);
	}
}
