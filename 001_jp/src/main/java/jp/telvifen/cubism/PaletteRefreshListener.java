/*
 * Each edit change triggers the same sequence: a panel refresh, repaints of the view and the main
 * area, then refreshAll.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class PaletteRefreshListener implements EditChangeListener
{

    @Override
    public void stateChanged( EditChangeEvent tE )
    {
        CubismUpdater.refreshPanels();

        CubismUpdater.repaintView();
        CubismUpdater.repaintMain();

        CubismUpdater.refreshAll();
    }

}
