package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JumpToEndAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Moves the navigator to its end; no redraw happens here.
		editor.docContext.getFrameNavigator().toEnd();
	}
	
	final TrackHandler editor;
	
	JumpToEndAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
