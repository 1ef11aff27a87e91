package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeselectAllAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only calls activateZoomOut; the selection itself is left untouched.
		editor.activateZoomOut();
	}

	final TrackHandler editor;
	
	DeselectAllAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;
	}
}
