/*
 * Passes mouse motion over a ResizeHandle to its DragController and resizes the owning frame on
 * each drag step.
 */
package jp.lanlanex.ui.swing.desktop;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HandleDragListener extends MouseMotionAdapter
{
	final ResizeHandle handle;
	
	HandleDragListener( ResizeHandle handle )
	{
		this.handle = handle;
	}
	
	public void mouseDragged( MouseEvent e )
	{
		// onDrag must run first because resize reads the deltas it records.
		handle.dragHandler.onDrag( e );
		handle.resize();
	}
	
	public void mouseMoved( MouseEvent e )
	{
		handle.dragHandler.onMove( e );
	}
}
