package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Completion listener of the edit made by CubismPaletteManager.applyPartsData (parts moved to another parts data): after an undo or redo of
 * it, does the same refresh the method does after applying it.
 */
class PartsChangeListener implements EditChangeListener
{
    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();
        CubismUpdater.refreshPanels();
        CubismUpdater.updatePaletteDefault();
    }
}
