/*
 * Swing action that redoes the owning document's last undone edit, and does nothing when the undo
 * manager has nothing to redo.
 */
package jp.lanlanex.movie.core;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction extends AbstractAction
{
	final MvDoc doc;
	RedoAction(MvDoc doc, String name)
	{
		super(name);
		this.doc = doc;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if (doc.undoManager.canRedo())
			doc.undoManager.redo();
	}
}
