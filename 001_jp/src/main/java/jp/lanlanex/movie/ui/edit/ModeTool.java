/*
 * Drives one handle of a resize box, and the handle value picks the behaviour. The centre handle
 * moves the selection, a scale handle resizes it, and any other value rotates it. A press prepares
 * that behaviour, opens a pending edit, marks the editor idle and redraws the selected tracks.
 * Each drag step redraws them, and the release applies the final change and redraws with both
 * flags set.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;

class ModeTool extends Tool{

	boolean started = false;
	jp.lanlanex.movie.ui.resize.HandleBox mode;
	int modeValue;
	
	final TrackHandler editor;

	public ModeTool(TrackHandler editor, jp.lanlanex.movie.ui.resize.HandleBox mode, int modeValue) {
		// The cursor is taken from mode for this handle value before the EMPTY check below runs.
		super(mode.getCursor(modeValue));
		this.editor=editor;
		this.modeValue = modeValue;
		this.mode = mode;
		// Construction with the EMPTY box fails with a RuntimeException, so a ModeTool always
		// refers to a real handle box.
		if(mode == jp.lanlanex.movie.ui.resize.HandleBox.EMPTY)throw new RuntimeException("Illegal State : ");
	}
	
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	
	@Override
	public void onPressed(DragController drag){
		if(  jp.lanlanex.movie.ui.resize.HandleBox.isCenterHandle(modeValue) ){
			
			editor.createPendingEdit();
			
		}else if(jp.lanlanex.movie.ui.resize.HandleBox.isScaleHandle(modeValue)){
			
			// Scale handle values are converted to a box index before beginResize, which records
			// the drag start against the canvas.
			int type =jp.lanlanex.movie.ui.resize.HandleBox.toIndex(modeValue);
			editor.selection.beginResize(drag,editor.canvas,type);	
			
			editor.createPendingEdit();
			
		}else{
			editor.selection.updateRotation(drag);
			editor.createPendingEdit();
		}
		editor.idle = true;

		editor.refreshTracks(editor.selection.getTracks(), false, false);
	}
	@Override
	public void onReleased(DragController drag){
		if(jp.lanlanex.movie.ui.resize.HandleBox.isCenterHandle(modeValue)){
			// The centre handle receives the total scaled drag offset, measured from the press
			// point.
			editor.selection.hitTest(drag.getScaledTotalX(), drag.getScaledTotalY());
		}else if(jp.lanlanex.movie.ui.resize.HandleBox.isScaleHandle(modeValue)){
			// A resize started in onPressed with beginResize is completed here from the same drag
			// and canvas.
			editor.selection.resize(drag,editor.canvas);
		}else{
			//変換を全て行う
			editor.selection.updateRotation(drag);
		}		
		editor.refreshTracks(editor.selection.getTracks(), true,true);
	}
	@Override
	public void onDragged(DragController drag){
		
		super.onDragged(drag);
		
		editor.refreshTracks(editor.selection.getTracks(), true,false);
	}

}
