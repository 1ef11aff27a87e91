package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToLastAction extends AbstractAction{

	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling toLast on the editor.
		editor.toLast();
	}

	final TrackHandler editor;
	
	ToLastAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}

}
