/*
 * On each edit change, refreshes the panels first, then repaints the view and the main area, and
 * finishes with CubismUpdater's full refresh.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class FullRefreshListener implements EditChangeListener
{
    final CubismController owner;
    
    FullRefreshListener(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.refreshPanels();
        
        CubismUpdater.repaintView();
        CubismUpdater.repaintMain();
        
        CubismUpdater.refreshAll();
    }
}
