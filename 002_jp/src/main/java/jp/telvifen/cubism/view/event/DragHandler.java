package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.CursorTool;
import jp.lanlanex.framework.event.ViewportUtils;
import jp.lanlanex.ui.swing.cursor.CursorManager;

/**
 * ハンドドラッグに使用するクラス。
 * 
 */
class DragHandler extends CursorTool
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final CanvasView  owner;

	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public DragHandler( CanvasView  owner )
	{
		// Shows the hand cursor. Pressing only redraws; panning happens while dragging.
		super( CursorManager.getHandCursor() );
		this.owner = owner;
	}


	//-------------------------------------
	//  Override Methods
	//-------------------------------------
	@Override
	public void  onPressed(ClickTarget  target){
		// 画面の描き直し
		owner.redraw();
	}

	@Override
	public void  onDragged( ClickTarget  target ){
		// Moves the viewport by the drag recorded in target.
		ViewportUtils.adjustViewPosition( owner.viewport, target );
	}

}
