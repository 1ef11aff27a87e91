package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JumpToEndAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cut action (cutAction); no redraw happens here.
		editor.activateSelect();
	}
	
	final TrackHandler editor;
	
	JumpToEndAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
