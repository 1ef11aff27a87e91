package jp.lanlanex.movie.ui.edit;

/**
 * Writes the event's second datum into a static range shared by all handlers.
 */
class VisibleRangeListener implements jp.lanlanex.events.value.ValueListener {
	
	final TrackHandler editor;
	
	VisibleRangeListener(TrackHandler editor){
		super();
		this.editor=editor;
	}	
	
	@Override
	public void valueChanged(jp.lanlanex.ui.event.CustomEvent e) {
		TrackHandler.visibleRange = (Integer)e.getDataB();
		editor.refresh(false,false);
	}
	
}
