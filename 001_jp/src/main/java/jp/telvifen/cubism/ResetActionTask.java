/*
 * Overrides the adapter's refresh hook to refresh the panels, repaint the view and the main area,
 * and run the full refresh, in that order.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeAdapter;

class ResetActionTask extends EditChangeAdapter
{

    final CubismController owner;

    ResetActionTask(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void refresh()
    {
        CubismUpdater.refreshPanels();

        CubismUpdater.repaintView();

        CubismUpdater.repaintMain();

        CubismUpdater.refreshAll();

    }
}
