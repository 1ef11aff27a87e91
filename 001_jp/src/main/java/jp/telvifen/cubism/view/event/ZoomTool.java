/*
 * Zoom tool that records the canvas scale on press and zooms one fixed step about the press point
 * on drag events while the scale is unchanged. On release, it zooms by the vertical drag distance.
 */
package jp.telvifen.cubism.view.event;

import java.awt.Point;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class ZoomTool extends Tool {
    final DrawHandler owner;
    double baseScale = 1.0D;
    double currentScale = 1.0D;

    public ZoomTool(DrawHandler owner) {
        super(CursorFactory.getCursor(103));
        this.owner = owner;
    }

    @Override
    public void onPressed(DragController d) {
        this.baseScale = this.owner.canvas.getScale();
        this.currentScale = this.baseScale;
        this.owner.repaintCanvas();
    }

    @Override
    public boolean isSameType(Tool t) {
        if (!getClass().equals(t.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onReleased(DragController d) {
        double scale = this.owner.canvas.getScale();
        int by = d.getDeltaY();
        setCursor(CursorFactory.getCursor((by < 0) ? 104 : 103));
        // The factor is 2 to the power of the delta over 40: a delta of 20 gives about 1.41 and
        // -20 about 0.71. Deltas of 40 or more in size give 2 or 0.5 and are not applied.
        double ds = Math.pow(2.0D, by / 40.0D);
        if (0.5D < ds && ds < 2.0D) {
            this.currentScale = scale * ds;
            Point t = new Point();
            this.owner.canvas.zoomToAnchored(this.owner.canvas.toLogical(d.pressPointer.getLocation()), this.currentScale, t);
            // The controller is shifted by the offset returned from the anchored zoom.
            d.moveBy(t.x, t.y);
            this.owner.repaintCanvas();
        }
    }

    /** The release: a click without a drag zooms one step at the point, out with the Zoom out tool. */
    @Override
    public void onDragged(DragController d) {
        // Once a release has changed currentScale, drag events stop zooming. currentScale is not
        // updated here, so repeated drags all target baseScale times the step rather than
        // compounding.
        if (this.currentScale != this.baseScale) {
            return;
        }
        double ds = (CubismApp.mainFrame.toolSettings.getMode() == 10) ? 0.5D : 2.0D;
        this.owner.canvas.zoomToAnchored(this.owner.canvas.toLogical(d.pressPointer.getLocation()), this.baseScale * ds, new Point());
        this.owner.repaintCanvas();
    }
}
