/*
 * Global key shortcuts for the layout editor, registered during showDialog: Ctrl+Shift+Z redoes, P
 * and E switch the edit tool and select its button, and S flips the selection check box,
 * regenerating all meshes when it becomes checked.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ShortcutKeyListener extends KeyAdapter
{
	final PsdLayoutController owner;

	ShortcutKeyListener( PsdLayoutController owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void keyPressed( KeyEvent event )
	{
		// P, E and S compare only the key code, so they also fire with modifiers held.
		if( event.getKeyCode() == KeyEvent.VK_Z && event.isShiftDown() && event.isControlDown() )
		{
			owner.redo();
		}
		else if( event.getKeyCode() == KeyEvent.VK_P )
		{
			owner.controls.previewButton.setSelected( true );
			owner.setMode( EditTool.PREVIEW );
		}
		else if( event.getKeyCode() == KeyEvent.VK_E )
		{
			owner.controls.eraserButton.setSelected( true );
			owner.setMode( EditTool.ERASER );
		}
		else if( event.getKeyCode() == KeyEvent.VK_S )
		{
			owner.controls.selectionCheckBox.setSelected( !owner.controls.selectionCheckBox.isSelected() );
			if( owner.controls.selectionCheckBox.isSelected() )
			{
				owner.dialog.regenerateMeshes();
			}
		}
		// Runs after every key press, matched or not.
		owner.dialog.repaint();

	}
}
