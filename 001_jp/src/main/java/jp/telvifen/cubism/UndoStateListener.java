/*
 * Keeps the undo and redo actions' enabled state in step with the undo manager; each event
 * re-reads both canUndo and canRedo, whatever the event carries.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;

class UndoStateListener implements TextEventListener
{
    final ModelDocument document;
    UndoStateListener(final ModelDocument document)
    {
        this.document = document;
    }
    // TextEventListener Interface Method
    @Override
    public void onTextEvent(TextEvent event)
    {
        document.undoAction.setEnabled(
                document.undoManager.canUndo());
        document.redoAction.setEnabled(
                document.undoManager.canRedo());
    }
}
