/*
 * Stores each new value in the static TrackHandler.visibleRange, shared by every handler, then
 * redraws this editor.
 */
package jp.lanlanex.movie.ui.edit;

class VisibleRangeListener implements jp.lanlanex.value.event.ValueListener {
	
	final TrackHandler editor;
	
	VisibleRangeListener(TrackHandler editor){
		super();
		this.editor=editor;
	}	
	
	@Override
	public void valueChanged(jp.lanlanex.value.event.ValueEvent e) {
		// The event value must be an Integer, or the cast throws ClassCastException.
		TrackHandler.visibleRange = (Integer)e.getValue();
		editor.refresh(false,false);
	}
	
}
