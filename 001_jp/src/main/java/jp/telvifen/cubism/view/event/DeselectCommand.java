/*
 * Layer edit tool whose press clears the floating state and starts an edit built with no extra
 * edit, then runs the inherited layer-box press handling.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.errors.CompoundEdit;

class DeselectCommand extends LayerEditTask {

    final DrawHandler editor;


    public DeselectCommand(DrawHandler owner) {
        super(owner);
        this.editor = owner;
    }


    @Override
    public void onPressed(DragController state) {
        editor.idle = true;

        editor.clearFloating();
        CompoundEdit edit = editor.buildEdit(null);
        editor.startEdit(edit);

        super.onPressed(state);
    }
}
