/*
 * Refreshes the owning curve brush tool's view whenever the compound undo edit this listener is
 * attached to reports a state change, so the canvas matches the edited points.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

////////////////////////////////////////////////////////////
/** カーブツール用仮編集リスナー
 */
////////////////////////////////////////////////////////////
class CurveBrushEditListener implements EditChangeListener {

    //=========================================================
    //= Fields
    //=========================================================
    final CurveBrushTool owner;

    //=========================================================
    //= Constructor
    //=========================================================
    ////////////////////////////////////////////////////////////
    /** インスタンス生成
     * @param t */
    ////////////////////////////////////////////////////////////
    CurveBrushEditListener(CurveBrushTool t) {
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
