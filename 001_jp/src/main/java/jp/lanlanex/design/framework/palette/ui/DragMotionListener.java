/*
 * Moves one component by the pointer's drag motion and schedules a repaint after each step. Motion
 * events go to a DragController that is shared with the press/release listener built alongside it,
 * so both must feed the same controller for the deltas to make sense.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.thread.UtThread;

class DragMotionListener extends MouseMotionAdapter
{
    private final DragController dragger;

    private final Component movedComponent;

    private final Component repaintComponent;

    private final Runnable onDone;

    DragMotionListener(DragController dragger, Component movedComponent,
            Component repaintComponent, Runnable onDone)
    {
        super();
        this.dragger = dragger;
        this.movedComponent = movedComponent;
        this.repaintComponent = repaintComponent;
        this.onDone = onDone;
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        dragger.onMove(e);
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        dragger.onDrag(e);

        int nX = movedComponent.getX() + dragger.getDeltaX();
        int nY = movedComponent.getY() + dragger.getDeltaY();

        movedComponent.setLocation(nX, nY);

        // The offset just applied to the location is handed back negated, e.g. a delta of (5, -3)
        // moves the component by (5, -3) and then calls moveBy(-5, 3).
        dragger.moveBy(-dragger.getDeltaX(), -dragger.getDeltaY());

        // タイマーからリスタートする
        // イベントディスパッチスレッドから実行する
        UtThread.invokeLaterOnce(100L, repaintComponent, onDone);
    }
}
