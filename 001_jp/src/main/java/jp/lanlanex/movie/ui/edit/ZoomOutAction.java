package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction{

	final TrackHandler editor;
	
	ZoomOutAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling activatePan on the editor.
		editor.activatePan();
	}
}
