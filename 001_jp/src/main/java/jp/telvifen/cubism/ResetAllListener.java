/*
 * On an edit change, repaints the view and refreshes palettes at once. It then also refreshes the
 * model and animation panels.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetAllListener implements EditChangeListener {
    @Override
    public void stateChanged( EditChangeEvent e ) {
        // ■ 全リフレッシュ
        CubismUpdater.repaintView() ;
        CubismUpdater.updatePaletteDefault() ;
        CubismUpdater.refreshPanels();
    } // void stateChanged
} // class ResetAllListener
