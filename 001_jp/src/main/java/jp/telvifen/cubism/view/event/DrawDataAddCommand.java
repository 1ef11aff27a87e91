/*
 * Layer edit tool that, on press, makes one draw data the only one added to the selection, records
 * the selection for undo and starts an edit. Only then does the inherited layer-box handling run.
 * Its paint step draws the morph fade for that draw data's id alone.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Graphics2D;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CompoundEdit;

class DrawDataAddCommand extends LayerEditTask {

    final DrawHandler editor;
    IDrawData drawData;


    public DrawDataAddCommand(DrawHandler owner, IDrawData drawData) {
        super(owner);
        this.editor = owner;
        this.drawData = drawData;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only for equal draw data.
        return drawData.equals(((DrawDataAddCommand) other).drawData);
    }


    @Override
    public void paint(Graphics2D g2d) {
        ID[] idTable = {drawData.getId()};
        editor.drawMorphFade(g2d, idTable);
    }


    @Override
    public void onPressed(DragController state) {
        editor.idle = true;

        // The floating state and both selections are cleared first, so this draw data is the only
        // one added by the press.
        editor.clearFloating();
        editor.drawSelection.clear();
        editor.selectedParts.clear();

        editor.addToSelection(drawData);

        editor.selectedParts.refresh(4);
        editor.drawSelection.refresh(4);

        // Saved after the new selection is in place.
        editor.editLog = editor.document.getUndoManager().saveUndoSelection(null);

        CompoundEdit selectCmd = editor.buildEdit(null);

        // 点要素参照編集ログを編集ログに追加
        editor.startEdit(selectCmd);

        // Runs last, so the inherited handling runs with the selection made here.
        super.onPressed(state);
    }
}
