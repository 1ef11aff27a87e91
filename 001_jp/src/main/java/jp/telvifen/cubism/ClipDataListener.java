package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Completion listener of the edit made by CubismPaletteManager.applyClipData: after an undo or redo of
 * it, does the same refresh the method does after applying it.
 */
class ClipDataListener implements EditChangeListener
{
    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();
        CubismUpdater.updatePaletteDefault();
    }
}
