/*
 * On each edit change, repaints the view and then runs CubismUpdater's full refresh, without a
 * separate panel refresh or main-area repaint.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshActionListener implements EditChangeListener
{
    final CubismController owner;
    
    RefreshActionListener(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();

        CubismUpdater.refreshAll();
    }
}
