/*
 * Mouse handler that each CanvasPanel installs on itself when it is built. Each callback
 * overridden here has an empty body, so clicks, presses, releases and moves on a plain canvas get
 * no handling from this class.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class CanvasMouseListener extends NoOpMouseHandler
{
	final CanvasPanel canvas;
	
	CanvasMouseListener( CanvasPanel canvas_in )
	{
		super();
		
		canvas = canvas_in;
	}

	public void onClicked( MouseEvent me_in, DragController dc_in )
	{
	}
	
	public void onPressed( MouseEvent me_in, DragController dc_in )
	{
	}
	
	public void onReleased( MouseEvent me_in, DragController dc_in )
	{
	}
	
	public void onMoved( MouseEvent me_in, DragController dc_in )
	{
	}
}
