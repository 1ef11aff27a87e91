/*
 * Gives a FramePanel an invisible grip that resizes it. The position number is mapped to a
 * horizontal and a vertical direction of -1, 0 or 1. The two listeners feed mouse input into
 * dragHandler, and resize turns its deltas into new frame bounds. Those bounds are held to the
 * minimum size and kept partly inside the parent, and the frame is relaid out.
 */
package jp.lanlanex.ui.swing.desktop;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.lanlanex.framework.input.DragController;



class ResizeHandle extends JPanel
{
	/**
	 * A direction of -1 moves the left or top edge, 1 moves the right or bottom edge, and 0 leaves
	 * that axis alone; a position outside 0..7 gives 0 on both axes.
	 */
	int	position, horizontalDirection, verticalDirection;

	DragController	dragHandler = new DragController();
	
	final FramePanel framePanel;
	

	
	// positions: 0 north-west, 1 north-east, 2 south-east, 3 south-west,
	// 4 north, 5 east, 6 south, 7 west
	public ResizeHandle( FramePanel framePanel, int _position )
	{
		this.framePanel = framePanel;
		
		position = _position;
		switch( position )
		{
		case 0:
		case 7:
		case 3:
			horizontalDirection = -1;
			break;
		case 1:
		case 5:
		case 2:
			horizontalDirection = 1;
			break;
		default:
			horizontalDirection = 0;
		}
		switch( position )
		{
		case 0:
		case 4:
		case 1:
			verticalDirection = -1;
			break;
		case 3:
		case 6:
		case 2:
			verticalDirection = 1;
			break;
		default:
			verticalDirection = 0;
		}

		addMouseListener( new HandlePressListener(this) );
		addMouseMotionListener( new HandleDragListener(this) );
	}
	
	public String toString()
	{
		return position + "";
	}
	
	final void	resize()
	{
		FramePanel f = framePanel;
		
		int left = f.getX(), 
		width = f.getWidth(), 
		top = f.getY(), 
		height = f.getHeight(),
		needTranslate_x = 0, 
		needTranslate_y = 0;
		DragController h = dragHandler;
		
		// The opposite edge stays fixed: with left 100, width 200 and deltaX -10, left becomes 90
		// and width 210.
		if( horizontalDirection == -1 )
		{
			int right = left + width;
			left += h.getDeltaX();
			width = right - left;
			needTranslate_x = -h.getDeltaX();
		}
		else if( horizontalDirection == 1 )
		{
			width += h.getDeltaX();
			needTranslate_x = -h.getDeltaX();
		}
		
		if( verticalDirection == -1 )
		{
			int bottom = top + height;
			top += h.getDeltaY();
			height = bottom - top;
			needTranslate_y = -h.getDeltaY();
		}
		else if( verticalDirection == 1 )
		{
			height += h.getDeltaY();
			needTranslate_y = -h.getDeltaY();
		}
		
		// When the frame is below its minimum size and is dragged from the left or top, that edge
		// is pulled back so the far edge stays put: width 40 against a minimum of 60 moves left
		// back by 20.
		Dimension m = f.getMinimumSize();
		
		if( m != null )
		{
			if( width < m.width )
			{
				if( horizontalDirection == -1 )
					left -= m.width - width;
				width = m.width;
			}
			
			if( height < m.height )
			{
				if( verticalDirection == -1 )
					top -= m.height - height;
				height = m.height;
			}
		}
		
		Container parent = f.getParent();
		
		final int 
		outer = 10, 
		inner = 30;
		
		// The parent clamps keep the size at most 10 pixels under the parent's size and at least
		// 30. The 30-pixel floor is applied last, so it wins in a parent smaller than 40.
		if( width > parent.getWidth() - outer )
			width = parent.getWidth() - outer;
		
		if( height > parent.getHeight() - outer )
			height = parent.getHeight() - outer;
		
		if( width < inner )
			width = inner;
		
		if( height < inner )
			height = inner;
		
		// At least 10 pixels of the frame stay inside the parent's left and top, and its origin
		// stays at least 10 pixels from the right and bottom.
		if( left + width < outer   )
			left = outer - width;
		
		if( top + height < outer )
			top = outer - height;
		
		if( left > parent.getWidth() - outer   )
			left = parent.getWidth() - outer;
		if( top > parent.getHeight() - outer )
			top = parent.getHeight() - outer;
		
		f.setBounds( left, top, width, height );
		
		f.revalidate();
		// The negated raw drag delta on each resized axis goes back to the controller after the
		// bounds change.
		h.moveBy( needTranslate_x, needTranslate_y );
	}
	
	/**
	 * Draws nothing; the handle is an invisible hit area whose cursor comes from createHandle.
	 */
	public void		paint( Graphics g )
	{
	}
}
