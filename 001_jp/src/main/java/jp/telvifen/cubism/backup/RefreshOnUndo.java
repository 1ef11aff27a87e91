/*
 * Listener on the flip compound edit; each state change reruns the palette, model, refresh and
 * repaint sequence that flipSelected performs after a flip.
 */
package jp.telvifen.cubism.backup;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshOnUndo implements EditChangeListener
{

    @Override
    public void stateChanged(EditChangeEvent _e)
    {
        CubismUpdater.updatePaletteDefault();
        CubismUpdater.removeModel();
        CubismUpdater.refreshAll();
        CubismUpdater.repaintView();
    }

}
