/*
 * Action listener tied to one MorphEditPanel; each action calls the panel's getContext and does
 * nothing more.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener
{
	ButtonListener( MorphEditPanel parent )
	{
		this.parent = parent;
	}

	final MorphEditPanel parent;

	@Override
	public void actionPerformed( ActionEvent e )
	{
		parent.getContext();
	}
}
