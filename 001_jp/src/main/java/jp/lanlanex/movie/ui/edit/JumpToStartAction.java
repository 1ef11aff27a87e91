package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JumpToStartAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The delete action (deleteAction, also run by Delete/Backspace); no redraw happens here.
		editor.activateMove();
	}
	
	final TrackHandler editor;
	
	JumpToStartAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
