/*
 * Handles three key bindings for the template UI: F toggles the view, S takes a snapshot only
 * while the toolbar shows, and Z redoes only when Shift and Ctrl are both held.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TemplateKeyListener extends KeyAdapter {
	final TemplateUI frame;
	
	TemplateKeyListener(TemplateUI frame_ ){
		this.frame = frame_;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_F ) {
			// 表示/非表示切り換え
			this.frame.toggleView();
		}
		if (e.getKeyCode() == KeyEvent.VK_S ) {
			if (this.frame.isToolBarShowing()){
				this.frame.toolBar.createSnapshot();
			}
		}		
		if (e.getKeyCode() == KeyEvent.VK_Z &&
			e.isShiftDown() &&
			e.isControlDown() )
		{
			this.frame.redo();
		}		
	}
}
