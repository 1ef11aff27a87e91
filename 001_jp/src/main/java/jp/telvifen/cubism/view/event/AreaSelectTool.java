package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;

/**
 * Lasso area selection of the edit modes. With additive set it keeps the Shift behaviour (add to
 * the selection) even while Shift is not held; it sets the pointer's Shift state before the lasso
 * reads it.
 */
class AreaSelectTool extends LassoSelectTool {
    final boolean additive;

    AreaSelectTool(DrawHandler owner, boolean additive) {
        super(owner.pointer, owner);
        this.additive = additive;
    }

    @Override
    public void onPressed(DragController c) {
        if (additive) {
            c.currentPointer.setShiftDown(true);
        }
        super.onPressed(c);
    }

    /** The end of the gesture, where the lasso selects. */
    @Override
    public void onDragged(DragController c) {
        if (additive) {
            c.currentPointer.setShiftDown(true);
        }
        super.onDragged(c);
    }
}
