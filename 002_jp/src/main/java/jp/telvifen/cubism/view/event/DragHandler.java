/*
 * Hand tool for panning the owner's canvas. A press repaints the canvas, and a release passes the
 * canvas and the drag state to ViewportScroller.scrollToVisible. The tool shows the hand cursor.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

/**
 * ハンドドラッグに使用するクラス。
 * 
 */
class DragHandler extends Tool
{
	//-------------------------------------
	//  System Fields
	//-------------------------------------
	final ModelGridHandler  owner;

	//-------------------------------------
	//  Constructor
	//-------------------------------------
	public DragHandler( ModelGridHandler  owner )
	{
		// The hand cursor is handed to Tool, so it shows for as long as this tool is active.
		super( CursorFactory.getHandCursor() );
		this.owner = owner;
	}


	//-------------------------------------
	//  Override Methods
	//-------------------------------------
	@Override
	public void  onPressed(DragController  target){
		// 画面の描き直し
		owner.repaintCanvas();
	}

	@Override
	public void  onReleased( DragController  target ){
		// Only the release scrolls; presses just repaint, so the scroll is done once per drag, not
		// on every move.
		ViewportScroller.scrollToVisible( owner.canvas, target );
	}

}
