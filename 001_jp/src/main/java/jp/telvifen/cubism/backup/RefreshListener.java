/*
 * Listener that repaints the view through CubismUpdater on every edit state change, keeping the
 * CubismCtrlUtil it was built with in target.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshListener implements EditChangeListener
{
    final CubismCtrlUtil target;
    RefreshListener(CubismCtrlUtil target)
    {
        this.target = target;
    }
    
    @Override
    public void stateChanged(EditChangeEvent event)
    {
        CubismUpdater.repaintView();
    }
}
