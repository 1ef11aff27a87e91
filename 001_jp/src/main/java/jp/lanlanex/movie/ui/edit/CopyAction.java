package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*

	Actions
	
*/

class CopyAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		// The copy action (copyAction): only delegates to the clipboard; this action triggers no redraw.
		editor.copy();
	}
	
	final TrackHandler editor;
	
	CopyAction(TrackHandler editor) {
		super();
		this.editor=editor;
	}
}
