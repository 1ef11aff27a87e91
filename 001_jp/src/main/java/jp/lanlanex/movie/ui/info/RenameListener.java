/*
 * Bound to one document from the context menu, it asks the controller to prompt for new tags for
 * that document and store them.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.anime.L2DAnimeDoc;

class RenameListener implements ActionListener{
	final SceneListPanel panel;
	private final L2DAnimeDoc doc;
	RenameListener(SceneListPanel panel, L2DAnimeDoc doc){
		this.panel=panel;
		this.doc=doc;
	}
	public void actionPerformed(ActionEvent e_) {
		panel.controller.renameDoc(doc);
	}
}
