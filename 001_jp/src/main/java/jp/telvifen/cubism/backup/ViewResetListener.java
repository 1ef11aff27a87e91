/*
 * Listener that repaints the view through CubismUpdater on each edit state change, ignoring the
 * event.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ViewResetListener implements EditChangeListener
{
    ViewResetListener()
    {
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();
    }
}
