package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepBackwardAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The paste action (undoAction, enabled while the clipboard can paste); no redraw happens here.
		editor.isToolActive();
	}
	
	final TrackHandler editor;
	
	StepBackwardAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
