package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepUpAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling stepUp on the editor.
		editor.stepUp();
	}

	final TrackHandler editor;
	
	StepUpAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}

}
