package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepBackwardAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only delegates to the frame navigator; no redraw happens here.
		editor.docContext.getFrameNavigator().stepBackward();
	}
	
	final TrackHandler editor;
	
	StepBackwardAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
