/*
 * Moves the selected tracks by dragging. A press marks the editor idle, opens a pending edit,
 * resets the applied offset and redraws the selected tracks. Each drag step redraws them, and the
 * release applies the remaining offset through selection.hitTest and redraws with both flags set.
 * lastX and lastY hold the offset already applied, so x and y are always deltas from it.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.Cursor;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class FreeDragTool extends Tool{
	
	
	final TrackHandler editor;

	
	public FreeDragTool(TrackHandler editor, Cursor c) {
		super(c);
		this.editor=editor;
	}
	public FreeDragTool(TrackHandler editor) {
		super(CursorFactory.getCursor(100));
		this.editor=editor;
	}

	/**
	 * Any two instances of exactly this class match; subclasses never match this class because
	 * getClass is compared.
	 */
	@Override
	public boolean isSameType(Tool t){
		if(!this.getClass().equals(t.getClass()))return false;
		return true;
	}
	
	double lastX;
	double lastY;
	
	@Override
	public void onPressed(DragController drag){

		super.onPressed(drag);
		editor.idle = true;
		lastX = lastY = 0;		
		editor.createPendingEdit();		
		editor.refreshTracks(editor.selection.getTracks(), false, false);
		
	}

	@Override
	public void onReleased(DragController drag){

		super.onReleased(drag);
		
		double x,y;
		// with the modifier held, movement is constrained to the dominant axis
		if(drag.currentPointer.isAnyModifierDown()){
			// |totalY/totalX| below 1 means horizontal movement dominates: totals 30 and 10 give
			// about 0.33, so x keeps 30 and y becomes -lastY. If totalX is 0 the ratio is infinite
			// or NaN, the test is false and the vertical branch is taken.
			if(Math.abs(drag.getScaledTotalY()/drag.getScaledTotalX())<1.0){
				x = drag.getScaledTotalX() - lastX; y = - lastY;				
			}else{				
				x =- lastX; y = drag.getScaledTotalY() - lastY;				
			}
		}else{
			x = drag.getScaledTotalX() - lastX; y = drag.getScaledTotalY() - lastY;
		}
		// Adding the deltas keeps lastX and lastY equal to the total offset handed to hitTest.
		lastX += x; lastY += y;
		editor.selection.hitTest(x, y);	
		
		editor.refreshTracks(editor.selection.getTracks(), true,true);
		
	}
	
	@Override
	public void onDragged(DragController drag){

		super.onDragged(drag);
		
		editor.refreshTracks(editor.selection.getTracks(), true, false);
		
	}
	
}
