package jp.telvifen.anime;

import jp.lanlanex.ui.history.event.HistoryEvent;
import jp.lanlanex.ui.history.event.HistoryListener;

/**
 * Undo履歴の変化を受けるリスナ。ステータスをそれぞれ取り次ぎます。
 */
class UndoStateListener implements HistoryListener
{
    final L2DAnimeDoc doc;

    UndoStateListener(L2DAnimeDoc doc)
    {
        this.doc = doc;
    }

    @Override
    public void onHistoryChanged(HistoryEvent e)
    {
        // Both actions are refreshed on every history change, so their enabled state follows the
        // undo manager.
        doc.undoAction.setEnabled(doc.undoManager.canUndo());
        doc.redoAction.setEnabled(doc.undoManager.canRedo());
    }
}
