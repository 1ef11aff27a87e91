/*
 * Mouse listener that makes a text pane focusable only while the pointer is over it. Entering
 * turns focusability and focus requests on, and leaving turns both off.
 */
package jp.lanlanex.ui.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextPane;

class TextPaneFocusListener extends MouseAdapter
	{
		private final JTextPane pane;
		TextPaneFocusListener(JTextPane pane)
		{
			super();
			this.pane = pane;
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			this.pane.setFocusable(false);
			this.pane.setRequestFocusEnabled(false);
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			this.pane.setFocusable(true);
			this.pane.setRequestFocusEnabled(true);
		}
	}
