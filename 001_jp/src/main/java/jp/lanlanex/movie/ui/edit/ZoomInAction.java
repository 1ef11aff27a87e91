package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling activateFit on the editor.
		editor.activateFit();
	}

	final TrackHandler editor;
	
	ZoomInAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}

}
