/*
 * Holds a cell editor and a click timestamp. Its action handler has an empty body, so the action
 * events it receives change nothing.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorTimerListener
implements ActionListener
{
	long lastClickTime = 0;
	final PartsTreeCellEditor editor;

	EditorTimerListener( PartsTreeCellEditor editor )
	{
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
