/*
 * Reacts to each edit change by repainting the view, then resizing the viewport, then updating the
 * palette with the flag set to false, in that order.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class CloseActionListener implements EditChangeListener
{
    final CubismController owner;
    
    CloseActionListener(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void stateChanged(EditChangeEvent e)
    {
        CubismUpdater.repaintView();

        CubismUpdater.resizeViewport();

        CubismUpdater.updatePalette(false);
    }
}
