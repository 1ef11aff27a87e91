/*
 * Tool that, on press, has the transform editor build an undoable removal of a point's draw data
 * and starts it with a refresh. It then clears the layer bounds, the floating state and the part
 * selection, and stores the edit as the handler's pending edit.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;

class ReleaseTransformCommand extends Tool {

    final DrawHandler owner;
    AbstractPointData partData;


    public ReleaseTransformCommand(DrawHandler owner, AbstractPointData partData) {
        super(CursorFactory.getCursor(1004));
        this.owner = owner;
        this.partData = partData;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        // Two instances are the same type only for an equal point.
        return partData.equals(((ReleaseTransformCommand) other).partData);
    }


    @Override
    public void onPressed(DragController state) {
        super.onPressed(state);

        // Marks the handler non-idle after the base press.
        owner.idle = false;

        //
        // 頂点変形解除コマンドを生成
        //
        CompoundEdit releaseEdit = owner.transformEditor.removeDrawDataWithUndo(state, partData);
        owner.startEditWithRefresh(releaseEdit);

        owner.clearLayerBounds();
        owner.clearFloating();

        owner.selectedParts.clear();
        owner.selectedParts.refresh(4);

        // The same edit object that was started is kept as the pending edit.
        owner.pendingEdit = releaseEdit;
    }
}
