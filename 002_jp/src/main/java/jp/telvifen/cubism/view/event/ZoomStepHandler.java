/*
 * Zooms the owner's canvas by one fixed step for each press, about the click point. The
 * constructor fixes the step as in or out. A press doubles or halves the current scale and
 * repaints, and drags are ignored.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * ズームボタンが押されたときの動作クラス
 * 
 */
class ZoomStepHandler extends Tool
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final ModelGridHandler  owner;

	//-------------------------------------
	//  ズームイン(true)／アウト(false)のモード
	//-------------------------------------
	boolean zoomIn;
	
	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public ZoomStepHandler( ModelGridHandler  owner, boolean zoomIn ) {
		// The cursor is chosen once, from the zoom direction.
		super( ( zoomIn ) ? CursorFactory.getCursor(103)
		                  : CursorFactory.getCursor(104) );
		
		this.owner  = owner;
		this.zoomIn = zoomIn;
	}

	
	//-------------------------------------
	//  Override Methods
	//-------------------------------------
	@Override
	public void  onPressed ( DragController  target )
	{
		// ズームイン・ズームアウトの実行。
		double scale = owner.canvas.getScale();
		double newScale;
		if ( zoomIn ) {
			newScale = 2.0;
		} else{
			newScale = 0.5;
		}
		// The step multiplies the current scale, so 1.5 becomes 3.0 when zooming in and 0.75 when
		// zooming out; no bounds are applied.
		newScale *= scale;

		// クリックした位置を基準にズームする
		owner.canvas.zoomAt( target.currentPointer.getLocation(), newScale );
		 // ビューのリフレッシュ
		owner.repaintCanvas();
	}

	@Override
	public void  onDragged ( DragController  target)
	{
		// Drags are ignored, so holding and moving the mouse gives only the one step from the
		// press.
		return;
	}

}
