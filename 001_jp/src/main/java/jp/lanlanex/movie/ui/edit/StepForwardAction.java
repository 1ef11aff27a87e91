package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*

	Actions
	
*/

class StepForwardAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only delegates to the frame navigator; this action triggers no redraw.
		editor.docContext.getFrameNavigator().stepForward();
	}
	
	final TrackHandler editor;
	
	StepForwardAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
