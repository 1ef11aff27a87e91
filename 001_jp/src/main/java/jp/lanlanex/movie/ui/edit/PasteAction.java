package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The paste action (pasteAction, enabled while the clipboard can paste); no redraw happens here.
		editor.paste();
	}
	
	final TrackHandler editor;
	
	PasteAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
