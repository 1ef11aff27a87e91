/*
 * Holds one document picked from the more menu and, when fired, passes its name and scene to the
 * host file controller's addSceneTrack; any exception is only printed.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.anime.L2DAnimeDoc;

class ExportListener implements ActionListener{
	final SceneListPanel panel;
	private final L2DAnimeDoc doc;
	ExportListener(SceneListPanel panel, L2DAnimeDoc doc){
		this.panel=panel;
		this.doc=doc;
	}
	public void actionPerformed(ActionEvent e_){
		try{
			panel.controller.host.getFileController().fileCtrl.addSceneTrack(
				doc.getName(),
				doc.getScene()
			);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
