/*
 * On an edit change, repaints the model view first and then refreshes the palettes immediately
 * through updatePaletteDefault.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetListener3 implements EditChangeListener {
    @Override
    public void stateChanged( EditChangeEvent e ) {
        // ■ 画面表示のリフレッシュ
        CubismUpdater.repaintView() ;
        CubismUpdater.updatePaletteDefault() ;
    } // void stateChanged
} // class ResetListener3
