package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JumpToStartAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Moves the navigator to its start; no redraw happens here.
		editor.docContext.getFrameNavigator().toStart();
	}
	
	final TrackHandler editor;
	
	JumpToStartAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
