/*
 * Starts and ends a handle's drag tracking, and raises the owning FramePanel on press so the frame
 * being resized comes to the front.
 */
package jp.lanlanex.ui.swing.desktop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HandlePressListener extends MouseAdapter
{
	final ResizeHandle handle;
	
	HandlePressListener( ResizeHandle handle )
	{
		this.handle = handle;
	}
	
	public void mouseReleased( MouseEvent e )
	{
		handle.dragHandler.onRelease( e );
	}

	public void mousePressed( MouseEvent e )
	{
		handle.dragHandler.onPress( e );
		handle.framePanel.bringToFront();
	}

}
