/*
 * Routes mouse events on the preview canvas to the controller's shared tool field: a press builds
 * a new tool from the drag state, release and drag hand the drag to that tool, and a move only
 * refreshes the cursor, which also replaces the tool.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class CanvasMouseAdapter extends NoOpMouseHandler
{
	final PsdLayoutDialog owner;

	CanvasMouseAdapter( PsdLayoutDialog owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void onPressed( MouseEvent e, DragController drag )
	{
		owner.requestFocus();
		owner.requestFocusInWindow();

		// If the factory returns null, release and drag do nothing until the next press.
		owner.owner15.tool = owner.owner15.toolFactory.createTool( drag );

		if( owner.owner15.tool != null )
		{
			owner.owner15.tool.onPressed( drag );
		}

		owner.owner15.controls.preview.repaint();
	}

	@Override
	public void onReleased( MouseEvent e, DragController drag )
	{
		// Only first-button releases reach the tool and repaint.
		if( e.getButton() != MouseEvent.BUTTON1 )
		{
			return;
		}

		if( owner.owner15.tool != null )
		{
			owner.owner15.tool.onDragged( drag );
		}

		owner.owner15.controls.preview.repaint();
	}

	@Override
	public void onDragged( MouseEvent e, DragController drag )
	{
		//   現在のツールを実行
		if( owner.owner15.tool != null )
		{
			owner.owner15.tool.onReleased( drag );
		}
	}

	@Override
	public void onMoved( MouseEvent e, DragController drag )
	{
		owner.owner15.updateCursor( drag );
	}
}
