/*
 * Menu action that undoes on its document's undo manager, doing nothing when canUndo reports
 * nothing to undo.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;

class UndoAction extends EditorAction
{
    final ModelDocument document;
    
    UndoAction(final ModelDocument document,String name)
    {
        super(document,name);
        this.document = document;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(document.undoManager.canUndo())
        {
            document.undoManager.undo();
        }
    }
}
