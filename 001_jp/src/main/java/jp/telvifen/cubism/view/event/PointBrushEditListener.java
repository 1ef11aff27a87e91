/*
 * Refreshes the owning point brush tool's view whenever the compound undo edit this listener is
 * attached to reports a state change, so the canvas matches the edited curve lengths.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

////////////////////////////////////////////////////////////
/** 頂点ブラシ用仮編集リスナー
 */
////////////////////////////////////////////////////////////
class PointBrushEditListener implements EditChangeListener {

    //=========================================================
    //= Fields
    //=========================================================
    final PointBrushTool owner;

    //=========================================================
    //= Constructor
    //=========================================================
    ////////////////////////////////////////////////////////////
    /** インスタンス生成
     * @param t */
    ////////////////////////////////////////////////////////////
    PointBrushEditListener(PointBrushTool t) {
        // Keeps the tool rather than its view, so the view is looked up through owner.view each
        // time an event arrives.
        owner = t;
    }

    //=========================================================
    //= Public method
    //=========================================================
    @Override
    public void stateChanged(EditChangeEvent e) {
        // A full refreshView is used here, not a plain repaint, because the edit changed model
        // data.
        owner.view.refreshView();
    }
}
