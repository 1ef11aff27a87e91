/*
 * Undo manager for one document. Each added edit marks the document dirty, and an edit that
 * reports it cannot be undone is printed as a notice before delegating to SelectionUndoManager.
 */
package jp.lanlanex.movie.core;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.undo.SelectionUndoManager;

class MvDocUndoManager extends SelectionUndoManager
{
	final MvDoc doc;
	
	MvDocUndoManager(MvDoc doc, StateManager registry, int limit)
	{
		super(registry, limit);
		this.doc = doc;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit newEdit)
	{
		doc.dirty = true;
		if (!newEdit.canUndo())
			System.out.printf("cannot undo : %s\t\t\t\t\t@@MvDoc\n", newEdit);
		return super.addEdit(newEdit);
	}
}
