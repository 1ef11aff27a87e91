package jp.telvifen.cubism;

import jp.lanlanex.ui.history.event.HistoryEvent;
import jp.lanlanex.ui.history.event.HistoryListener;

class UndoStateListener implements HistoryListener
{
    final ModelDocument document;
    UndoStateListener(final ModelDocument document)
    {
        this.document = document;
    }
    // HistoryListener Interface Method
    @Override
    public void onStateChanged(HistoryEvent event)
    {
        // Re-reads both flags on every history change, so Undo and Redo stay in step with the
        // history. Both actions start disabled in EditorAction.
        document.undoAction.setEnabled(
                document.undoManager.canUndo());
        document.redoAction.setEnabled(
                document.undoManager.canRedo());
    }
}
