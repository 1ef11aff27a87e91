/*
 * Mouse handler bound to one scene document. A popup-trigger press, release or click asks the
 * owning list panel to show its popup for that document, and a plain left click selects the
 * document instead. The trigger is checked in all three handlers because platforms differ in which
 * mouse event reports it.
 */
package jp.lanlanex.movie.ui.scene;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.anime.L2DAnimeDoc;

class ScenePopupListener
extends MouseAdapter
{
	final SceneListPanel owner;
    private final L2DAnimeDoc doc;

	ScenePopupListener(SceneListPanel owner, L2DAnimeDoc doc) {
		super();
		this.owner = owner;
		this.doc = doc;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showPopup(e, doc);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showPopup(e, doc);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showPopup(e, doc);
		} else if (e.getButton() == MouseEvent.BUTTON1) {
			owner.onSelect(doc);
		}
	}


}
