package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepDownAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling stepDown on the editor.
		editor.stepDown();
	}

	final TrackHandler editor;
	
	StepDownAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;
	}
}
