package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToFirstAction extends AbstractAction{

	final TrackHandler editor;
	
	ToFirstAction(TrackHandler editor, String label) {
		super(label);
		this.editor=editor;	
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The only effect is calling toFirst on the editor.
		editor.toFirst();
	}
}
