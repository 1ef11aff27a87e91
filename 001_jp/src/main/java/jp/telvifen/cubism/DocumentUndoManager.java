/*
 * Undo manager for one document: each recorded edit first marks that document as modified, then
 * goes to the selection-aware base manager, which gets its state registry and history size from
 * the constructor.
 */
package jp.telvifen.cubism;

import javax.swing.undo.UndoableEdit;

import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.undo.SelectionUndoManager;

/**
 * undo管理クラス
 */
class DocumentUndoManager extends SelectionUndoManager
{
    final ModelDocument document;
    
    DocumentUndoManager(ModelDocument document,StateManager stateManager, int size)
    {
        super(stateManager,size);
        this.document = document;
    }
    
    @Override
    public synchronized boolean addEdit(UndoableEdit edit)
    {
        document.dirty = true;
        return super.addEdit(edit);
    }
}
