/*
 * Zooms the owner's canvas with the wheel, anchored on the press point. A press repaints and
 * records the canvas scale. A release sets the cursor by the sign of the vertical delta. It then
 * turns the delta into a zoom factor and, when the factor is in range, zooms about the press point
 * and moves the drag to the returned anchor.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Point;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * マウスホイール拡大縮小操作時に使用するハンドラ
 * 
 */
class WheelZoomHandler extends Tool
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final ModelGridHandler  owner;

	//-------------------------------------
	//  拡大縮小の倍率係数
	//-------------------------------------
	double baseScale	 = 1.0;
	double currentScale  = 1.0;
	
	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public WheelZoomHandler( ModelGridHandler  owner ) {
		super( CursorFactory.getCursor(103) );
		
		this.owner = owner;
	}

	
	//-------------------------------------
	//  Override Methods
	//-------------------------------------
	@Override
	public void  onPressed(DragController  target){
		// The scale at press time is kept; the release reads the canvas scale again rather than
		// using it.
		baseScale = owner.canvas.getScale();
		currentScale = baseScale;			// 拡大倍率を新しく現在の拡大率にする
		
		owner.repaintCanvas();
	}

	@Override
	public void  onReleased(DragController  target){
		double scale = owner.canvas.getScale();
		
		// カーソルを変更する
		int  dy = target.getDeltaY();

		setCursor( CursorFactory.getCursor
				((dy < 0) ? 104 : 103) );
		
		// ズームの設定
		double  zoom = Math.pow(2.0, dy / 40.0);
		// The bounds are strict, so a dy of 40 (factor 2) or more in either direction does
		// nothing.
		if (0.5 < zoom && zoom < 2.0 ) {				// 倍率をワーク領域に適用する
			currentScale = scale * zoom;
			
			// 中心座標を取得してアンカーにする
			Point  anchor = new Point();
				
			// The press point is changed to logical coordinates before zooming, and zoomToAnchored
			// fills in anchor, by which the drag is then moved.
			owner.canvas.zoomToAnchored( owner.canvas.toLogical( target.pressPointer.getLocation() ), currentScale, anchor);
				
			// click pointをアンカーへ合わせる
			target.moveBy( anchor.x, anchor.y );
				
			owner.repaintCanvas();
		}
	}
}
