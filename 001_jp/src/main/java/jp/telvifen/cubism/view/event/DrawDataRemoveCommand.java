/*
 * Layer edit tool whose press adds one draw data to the draw selection without clearing it, saves
 * the selection for undo and starts an edit. It then runs the inherited layer-box handling.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;

/**
 * isSameType is inherited, so any two instances match regardless of their draw data.
 */
class DrawDataRemoveCommand extends LayerEditTask {

    final DrawHandler editor;
    IDrawData drawData;


    public DrawDataRemoveCommand(DrawHandler owner, IDrawData drawData) {
        super(owner);
        this.editor = owner;
        this.drawData = drawData;
    }


    @Override
    public void onPressed(DragController state) {
        editor.idle = true;

        editor.clearFloating();
        editor.addToSelection(drawData);
        // Only the draw selection is refreshed; the part selection is left as it was.
        editor.drawSelection.refresh(4);

        editor.editLog = editor.document.getUndoManager().saveUndoSelection(null);

        CompoundEdit selectCmd = editor.buildEdit(null);

        // 点要素参照編集ログを編集ログに追加
        editor.startEdit(selectCmd);

        super.onPressed(state);
    }
}
