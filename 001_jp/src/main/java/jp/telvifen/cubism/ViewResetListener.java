/*
 * Edit-change listener that repaints the view and runs the default palette update.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ViewResetListener implements EditChangeListener
{
    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();
        CubismUpdater.updatePaletteDefault();
    }
}
