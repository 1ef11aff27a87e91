package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The delete action (deleteAction, also run by Delete/Backspace); no redraw happens here.
		editor.delete();
	}
	
	final TrackHandler editor;
	
	DeleteAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
