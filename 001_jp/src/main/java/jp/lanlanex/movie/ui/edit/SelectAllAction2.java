package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction2 extends AbstractAction{

	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling activateZoomIn on the editor.
		editor.activateZoomIn();
	}

	final TrackHandler editor;
	
	SelectAllAction2(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}

}
