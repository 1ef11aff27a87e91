/*
 * Ignores the event; through static CubismUpdater calls it refreshes panels, repaints the view and
 * updates the palette with false, not with an adjusting flag.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetListener implements EditChangeListener{
    final ClipManager owner;
    ResetListener(ClipManager owner){ this.owner = owner; }
    @Override
    public void stateChanged(EditChangeEvent e){
        CubismUpdater.refreshPanels();
        CubismUpdater.repaintView();
        CubismUpdater.updatePalette(false);
    }
}
