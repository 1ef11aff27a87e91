/*
 * Locked edit tool that, on press, moves the selected points through the transform editor with
 * undo. The move uses the inherited edit record, the pressed point and its point edit record. The
 * resulting edit is then started with a refresh.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class PartDrawDataCommand extends AbstractEditTool {

    final DrawHandler editor;
    AbstractPointData partData;
    PointEditRecord transformTarget;


    public PartDrawDataCommand(DrawHandler owner, AbstractPointData partData, PointEditRecord transformTarget) {
        // The cursor depends on whether Alt is held when the tool is constructed, not at press
        // time.
        super(owner, CursorFactory.getCursor(owner.pointer.currentPointer.isAltDown() ? 1005 : 1001));
        this.editor = owner;
        this.partData = partData;
        this.transformTarget = transformTarget;
        // Always locked, unlike the tools that take a lockOnContact flag.
        this.locked = true;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only for an equal point.
        return partData.equals(((PartDrawDataCommand) other).partData);
    }


    @Override
    public void onPressed(DragController state) {
        super.onPressed(state);

        CompoundEdit moveEdit = editor.transformEditor.moveSelectedWithUndo(editRecord, state, partData, transformTarget);
        editor.prepareEdit(moveEdit);
        editor.startEditWithRefresh(moveEdit);
    }
}
