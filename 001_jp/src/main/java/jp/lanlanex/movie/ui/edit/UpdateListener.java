/*
 * Redraws the editor, with the first flag set, on every edit change event; the event's content is
 * ignored.
 */
package jp.lanlanex.movie.ui.edit;

class UpdateListener implements jp.lanlanex.ui.errors.EditChangeListener{
	
	final TrackHandler editor;
	
	UpdateListener(TrackHandler editor) {
		super();
		this.editor = editor;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		editor.refresh(true,false);
	}
}
