/*
 * Mouse handler for the highlight panel. On each move it hit-tests the morphs of the target model
 * and puts the topmost one under the cursor into scratch editor B, which the panels draw as a
 * hover overlay. On release it selects the hit morph as temp data, or on a miss it hides the popup
 * and resets both rig editors. An open popup stays up while the cursor is inside editor.popupRect
 * and is hidden once the cursor leaves it.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class MorphHighlightMouseListener extends NoOpMouseHandler
{
	final MorphHighlightPanel panel;
	
	MorphHighlightMouseListener( MorphHighlightPanel panel_in )
	{
		panel = panel_in;
	}
	
	//---------------------
	public void onMoved( MouseEvent me_in, DragController dc_in )
	{
		// While the popup is showing, moves inside its rectangle return early so the hover overlay
		// does not change; a move outside hides the popup and then goes on to hit-test in the same
		// event.
		if ( panel.editor.popupRect != null ) {
			Region current_region = dc_in.currentPointer.getLocation();
		
			if ( panel.editor.popupRect.contains( current_region ) ) {
				return;
			} else { //カーソルがpopup領域外まで移動していたら、popupを閉じる
				panel.editor.hidePopup();
			}
		}
		
		try {
			DDMorph morph = this.findMorphAt( dc_in );
			
			//DataIDと、それに対応するパイプライン(Morph)を当てる
			panel.editor.modelBundle.scratchEditorB.clear();
			// The clear above runs on every move, so a miss leaves scratch editor B empty and the
			// hover overlay disappears.
			if ( morph != null ) {
				panel.editor.rowY = dc_in.currentPointer.getScreenLocation().y;
				panel.editor.modelBundle.scratchEditorB.clear();
				panel.editor.modelBundle.scratchEditorB.select( morph.getDrawData() );
			}
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps the cursor through the inverse of the template transform into model coordinates, then
	 * checks morph draw data only, and only where both the bounds and the alpha hit test with 10
	 * pass. It returns null when nothing is hit, and also after printing any exception.
	 */
	private DDMorph findMorphAt( DragController dc_in )
	{
		try {
			//マウス位置にあるpipelineのうち、最も上のものを選び出す
			Point2 mouse_pos = dc_in.getCurrentPoint();
			
			Point2 p = null;
			AffineMatrix matrix = panel.editor.modelBundle.getTemplateTransform();
			p = matrix.inverseTransformPoint( mouse_pos, p );
			//ドローデータ列で探す
			IDrawData [] dataList = panel.editor.modelBundle.getTargetModel().getRuntimeModel().getDrawDatas();
			// Later entries are checked first: with draw data [A, B] both under the cursor, B is
			// returned.
			for ( int j = dataList.length - 1; j >= 0; --j ) {
				IDrawData drawData = dataList[j];
				
				if ( !( drawData instanceof DDMorph ) ) {
					continue;
				}
				
				DDMorph data = (DDMorph)drawData;
				
				// The bounds test runs before the alpha hit test, so morphs far from the cursor
				// never reach the per-pixel check.
				if ( !data.getBounds().contains( p ) ) {
					continue;
				}
				
				if ( !data.hitTestAlpha( p, 10 ) ) { //マウス位置下になければ
					continue;
				}
				
				return (DDMorph)drawData;
			}
			
			return null;
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	public void onEntered( MouseEvent me_in, DragController dc_in )
	{
		panel.editor.modelBundle.scratchEditorB.clear();
	}
	
	public void onExited( MouseEvent me_in, DragController dc_in )
	{
		panel.editor.modelBundle.scratchEditorB.clear();
	}
	
	/**
	 * Asks for keyboard focus on press; the panel was made focusable when its dispatcher was
	 * installed.
	 */
	public void onPressed(  MouseEvent me_in, DragController dc_in )
	{
		panel.requestFocus();
		panel.requestFocusInWindow();
	}
	
	/**
	 * The hover overlay is cleared first. A hit records the pointer's world position as
	 * editor.dragOrigin along with the temp selection.
	 */
	public void onReleased( MouseEvent me_in, DragController dc_in )
	{
		panel.editor.modelBundle.scratchEditorB.clear();
		
		DDMorph srcMorph = this.findMorphAt( dc_in );

		if ( srcMorph != null ) {
			panel.editor.selectTempData( srcMorph.getDrawData() );
			panel.editor.dragOrigin = new Point2( dc_in.currentPointer.getWorld() );
		} else {
			panel.editor.hidePopup();
			panel.editor.modelBundle.resetSourceRigEditor();
			panel.editor.modelBundle.resetTempRigEditor();
		}
		
		//連続クリック時の処理
		if ( !dc_in.clickSeriesExpired() ) {
			// clickSeriesExpired being false means this release continues a click series, such as
			// a double click, so the popup is shown for it.
			panel.editor.showPopup( dc_in, panel );
		}
	}
	
}
