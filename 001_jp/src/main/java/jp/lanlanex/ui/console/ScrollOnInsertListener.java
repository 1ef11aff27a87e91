/*
 * Document listener that ConsolePanel attaches to the shown tab's document. On each insert, it
 * moves the pane's caret to the end if the auto-scroll box is checked, so the scroll pane follows
 * new output. Removals and style changes are ignored.
 */
package jp.lanlanex.ui.console;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ScrollOnInsertListener implements DocumentListener
{
	final ConsolePanel panel;

	ScrollOnInsertListener(ConsolePanel p)
	{
		super();
		
		this.panel = p;
	}

	//	Remove
	@Override
	public void removeUpdate(DocumentEvent e)
	{}

	//	Insert
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		try
		{
			//自動スクロールが有効な場合
			if (panel.autoScrollBox.isSelected())
			{
				panel.textPane.setCaretPosition(panel.textPane.getDocument().getLength());
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	//Document's style changed
	@Override
	public void changedUpdate(DocumentEvent e)
	{
	}
}
