/*
 * Repaints the view through CubismUpdater whenever an edit state change arrives, without reading
 * the event.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ViewUpdateListener implements EditChangeListener
{
    ViewUpdateListener()
    {
    }
    
    @Override
    public void stateChanged(EditChangeEvent event)
    {
        CubismUpdater.repaintView();
    }
}
