package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CutAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cut action (cutAction); no redraw happens here.
		editor.cut();
	}
	
	final TrackHandler editor;
	
	CutAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
