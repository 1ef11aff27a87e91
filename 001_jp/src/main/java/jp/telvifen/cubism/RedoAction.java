/*
 * Menu action that redoes on its document's undo manager, doing nothing when canRedo reports
 * nothing to redo.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;

class RedoAction extends EditorAction
{
    final ModelDocument document;
    
    RedoAction(final ModelDocument document,String name)
    {
        super(document,name);
        this.document = document;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(document.undoManager.canRedo())
        {
            document.undoManager.redo();
        }
    }
}
