/*
 * Edit-change listener that repaints the model view and then refreshes the palettes immediately,
 * in that order.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetListener implements EditChangeListener {
    @Override
    public void stateChanged( EditChangeEvent e ) {
        CubismUpdater.repaintView() ;
        CubismUpdater.updatePaletteDefault() ;
    } // void stateChanged
} // class ResetListener
