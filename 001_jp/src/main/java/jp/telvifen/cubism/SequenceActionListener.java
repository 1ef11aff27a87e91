/*
 * On each edit change, repaints the view, resizes the viewport, then refreshes the panels; it does
 * not call refreshAll.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class SequenceActionListener implements EditChangeListener
{
    final CubismController owner;
    
    SequenceActionListener(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();

        CubismUpdater.resizeViewport();

        CubismUpdater.refreshPanels();

    }
}
