/*
 * Waits until the button is placed under a root pane, then makes the button that pane's default
 * button and detaches itself so this happens once.
 */
package jp.lanlanex.util;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * jRootPane に defaultButton を登録する。
 */
class DefaultButtonListener implements AncestorListener {

	private final JButton button;

	DefaultButtonListener( JButton button ) {
		this.button = button;
	}
    public void ancestorMoved(AncestorEvent event) {
    }
	public void ancestorRemoved( AncestorEvent event) {
    }
	public void ancestorAdded( AncestorEvent event) {
		JRootPane rootPane = GuiUtils.getRootPaneOf( button );
		if ( rootPane != null ) {
			rootPane.setDefaultButton( button );
			// The listener removes itself only after a root pane was found, so while none exists
			// it stays attached and tries again on the next ancestor addition.
			button.removeAncestorListener( this );
		}
	}
}
