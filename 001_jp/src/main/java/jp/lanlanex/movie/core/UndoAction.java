/*
 * Swing action that undoes the owning document's last edit, and does nothing when the undo manager
 * has nothing to undo.
 */
package jp.lanlanex.movie.core;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction
{
	final MvDoc doc;
	UndoAction(MvDoc doc, String name)
	{
		super(name);
		this.doc = doc;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (doc.undoManager.canUndo())
			doc.undoManager.undo();		
	}
}
