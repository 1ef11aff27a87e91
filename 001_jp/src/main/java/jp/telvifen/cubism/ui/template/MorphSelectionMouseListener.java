/*
 * Mouse handler for the selection panel, the reference-model counterpart of the highlight
 * listener. On each move it puts the topmost morph under the cursor into scratch editor A. On
 * release it selects the hit morph as source data and records the pointer's world position as
 * editor.dragStart, or on a miss it hides the popup and resets both rig editors. The popup rules
 * match: it stays open while the cursor is inside popupRect, and a release within a click series
 * shows it.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class MorphSelectionMouseListener extends NoOpMouseHandler
{
	final MorphSelectionPanel panel;
	
	MorphSelectionMouseListener( MorphSelectionPanel panel_in )
	{
		panel = panel_in;
	}
	
	public void onMoved( MouseEvent me_in, DragController dc_in )
	{
		// The try also wraps the popup check, so a failure anywhere in hover handling is printed
		// and that move event is dropped.
		try {
			if ( panel.editor.popupRect != null ) {
				Region current_region = dc_in.currentPointer.getLocation();
				
				if ( panel.editor.popupRect.contains( current_region ) ) {
					return;
				} else { //カーソルがpopup領域外まで移動していたら、popupを閉じる
					panel.editor.hidePopup();
				}
			}
			
			DDMorph data = findMorphAt( dc_in );
			
			//DataIDと、それに対応するパイプライン(Morph)を当てる
			panel.editor.modelBundle.scratchEditorA.clear();
			// The clear above runs on every move, so a miss leaves scratch editor A empty.
			if ( data != null ) {
				panel.editor.rowY = dc_in.currentPointer.getScreenLocation().y;
				panel.editor.modelBundle.scratchEditorA.clear();
				panel.editor.modelBundle.scratchEditorA.select( data.getDrawData() );
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Hit-tests raw cursor coordinates with no inverse transform against the reference model's
	 * draw data, checking later entries first. Unlike the highlight listener's version, it does
	 * not catch exceptions: onMoved's catch prints them, while onReleased passes them on.
	 */
	private DDMorph findMorphAt( DragController dc_in )
	{
		
		//マウス位置にあるpipelineのうち、最も上のものを選び出す
		Point2 mouse_pos = dc_in.getCurrentPoint();
		//ドローデータ列で探す
		IDrawData [] dataList = panel.editor.modelBundle.getReferenceModel().getRuntimeModel().getDrawDatas();
		for ( int j = dataList.length - 1; j >= 0; --j ) {
			IDrawData drawData = dataList[j];
			
			if ( !( drawData instanceof DDMorph ) ) {
				continue;
			}
			
			DDMorph data = (DDMorph)drawData;
			
			if ( !data.getBounds().contains( mouse_pos ) ) {
				continue;
			}
			
			if ( !data.hitTestAlpha( mouse_pos, 10 ) ) { //マウス位置下になければ
				continue;
			}

			return (DDMorph)drawData;
		}
		
		return null;
	}
	
	public void onEntered( MouseEvent me_in, DragController dc_in )
	{
		// Entering or leaving the panel clears any hover overlay left from an earlier move.
		panel.editor.modelBundle.scratchEditorA.clear();
	}
	
	public void onExited( MouseEvent me_in, DragController dc_in )
	{
		panel.editor.modelBundle.scratchEditorA.clear();
	}
	
	public void onPressed(  MouseEvent me_in, DragController dc_in )
	{
		panel.requestFocus();
		panel.requestFocusInWindow();
	}
	
	public void onReleased( MouseEvent me_in, DragController dc_in )
	{
		panel.editor.modelBundle.scratchEditorA.clear();
		
		DDMorph srcMorph = this.findMorphAt( dc_in );

		if ( srcMorph != null ) {
			panel.editor.selectSourceData( srcMorph.getDrawData() );
			panel.editor.dragStart = new Point2( dc_in.currentPointer.getWorld() );
		} else {
			panel.editor.hidePopup();
			panel.editor.modelBundle.resetSourceRigEditor();
			panel.editor.modelBundle.resetTempRigEditor();
		}
		
		//連続クリック時の処理
		if ( !dc_in.clickSeriesExpired() ) {
			panel.editor.showPopup( dc_in, panel );
		}
		
	}
}
