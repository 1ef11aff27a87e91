/*
 * Global AWT listener that closes the shared parameter popup when the mouse is pressed anywhere
 * outside it. It then unregisters itself, so it must be installed again before the next popup can
 * be dismissed this way.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class PopupDismissListener implements AWTEventListener {

	@Override
	public void eventDispatched(AWTEvent event) {
        try {
            // Other mouse events, such as release, click, enter and exit, pass through untouched.
            if (event.getID() != MouseEvent.MOUSE_PRESSED) {
                return;
            }
            
            Component source = ((MouseEvent)event).getComponent();
            // 非表示 
            if (PopupValueDialog.popup != null
                && PopupValueDialog.popup != source
                && !PopupValueDialog.popup.isAncestorOf(source)) {

                PopupValueDialog.hide();
                Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }		
	}
}
