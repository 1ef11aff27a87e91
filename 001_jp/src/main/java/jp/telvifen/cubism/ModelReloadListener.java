/*
 * Edit-change listener that repaints the view, runs the default palette update and refreshes the
 * panels.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ModelReloadListener implements EditChangeListener
{
    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();
        CubismUpdater.updatePaletteDefault();
        CubismUpdater.refreshPanels();
    }
}
