/*
 * Zoom tool: each press doubles or halves the canvas scale around the pointer location, then
 * repaints the canvas.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ParameterScaleCommand extends Tool {

    final DrawHandler owner;
    boolean increase;


    public ParameterScaleCommand(DrawHandler owner, boolean increase) {
        super((increase ? CursorFactory.getCursor(103) : CursorFactory.getCursor(104)));
        this.owner = owner;
        this.increase = increase;
    }


    @Override
    public boolean isSameType(Tool other) {

        if (!getClass().equals(other.getClass())) {
            return false;
        }

        return true;
    }


    @Override
    public void onPressed(DragController state) {
        double scale = owner.canvas.getScale();
        // For example, a scale of 1.5 becomes 3.0 when increasing and 0.75 when decreasing, and no
        // bound is applied here.
        double step = increase ? 2 : 0.5;

        owner.canvas.zoomAt(state.currentPointer.getLocation(), scale * step);

        owner.repaintCanvas();
    }


    /**
     * Overridden as empty, so a release does nothing, not even the inherited handling.
     */
    @Override
    public void onReleased(DragController state) {
    }
}
