/*
 * Keeps the document's undo and redo actions enabled only while its undo manager can undo or redo,
 * and checks both on every text event.
 */
package jp.telvifen.anime;

import jp.lanlanex.ui.textComponent.event.TextEvent;
import jp.lanlanex.ui.textComponent.event.TextEventListener;

/**
 * Undo履歴の変化を受けるリスナ。ステータスをそれぞれ取り次ぎます。
 */
class UndoStateListener implements TextEventListener
{
    final L2DAnimeDoc doc;

    UndoStateListener(L2DAnimeDoc doc)
    {
        this.doc = doc;
    }

    @Override
    public void onTextEvent(TextEvent e)
    {
        doc.undoAction.setEnabled(doc.undoManager.canUndo());
        doc.redoAction.setEnabled(doc.undoManager.canRedo());
    }
}
