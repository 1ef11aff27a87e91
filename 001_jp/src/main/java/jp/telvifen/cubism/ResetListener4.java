/*
 * Edit-change listener that repaints the view and then runs an immediate palette refresh, which
 * also drives the frame's selection hooks.
 */
package jp.telvifen.cubism;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetListener4 implements EditChangeListener {
    @Override
    public void stateChanged( EditChangeEvent e ) {
        // ■ 画面表示のリフレッシュ
        CubismUpdater.repaintView() ;
        
        // ■ ＵＩ部品などのリフレッシュ
        CubismUpdater.updatePaletteDefault() ;
    } // void stateChanged
} // class ResetListener4
