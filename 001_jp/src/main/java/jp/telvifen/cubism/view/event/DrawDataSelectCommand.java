/*
 * Edit tool that, on press, replaces the part selection with the runtime model's counterpart of
 * one point, saves the selection for undo and tracks the prepared edit. In added mode it also
 * toggles the point closed and leaves the handler non-idle. Painting draws the morph fade for the
 * point's fill.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Graphics2D;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class DrawDataSelectCommand extends AbstractEditTool {

    final DrawHandler editor;
    AbstractPointData partData;
    boolean isAdded;


    /**
     * lockOnContact becomes the inherited locked flag, and isAdded picks the cursor.
     */
    DrawDataSelectCommand(DrawHandler owner, AbstractPointData partData, boolean isAdded, boolean lockOnContact) {
        super(owner, CursorFactory.getCursor((isAdded ? 108 : 1104)));
        this.editor = owner;
        this.partData = partData;
        this.isAdded = isAdded;
        this.locked = lockOnContact;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only for an equal point.
        return partData.equals(((DrawDataSelectCommand) other).partData);
    }


    @Override
    public void paint(Graphics2D g2d) {
        ID[] idTable = {partData.getFill().getId()};
        editor.drawMorphFade(g2d, idTable);
    }


    @Override
    public void onPressed(DragController state) {
        editor.idle = true;

        //
        // データが登録されていない場合は処理を終了
        //
        IDrawData drawData = editor.view.getRuntimeModel().getDrawDataById(partData.getFill().getId());

        // When the fill is not registered, the tool is reset and the press ends before the
        // inherited handling, so no edit is tracked.
        if (drawData == null) {
            editor.resetTool();
            return;
        }

        //
        // 点を表示対象描画データに変換
        //
        AbstractPointData point = drawData.findPointOf(partData);

        //
        // 選択に追加
        //
        editor.selectedParts.clear();
        // The point taken from the runtime draw data is selected, not partData itself.
        editor.selectedParts.select(point);

        // The selection is reloaded before both selections are refreshed.
        editor.reloadSelection();
        editor.drawSelection.refresh(4);
        editor.selectedParts.refresh(4);

        // Saved before the inherited press, which runs next.
        editor.editLog = editor.document.getUndoManager().saveUndoSelection(null);

        super.onPressed(state);

        // prepareEdit takes the inherited editRecord after the base press has run.
        CompoundEdit logEdit = editor.prepareEdit(editRecord);

        if (isAdded) {
            // toggleClosed receives the original partData, not the runtime point.
            editor.toggleClosed(partData);
            editor.idle = false;
        }
        editor.trackEdit(logEdit);
    }
}
