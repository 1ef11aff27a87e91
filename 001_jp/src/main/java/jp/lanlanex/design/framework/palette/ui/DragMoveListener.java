/*
 * Handles press and release for a drag. Press starts tracking in the shared DragController, and
 * release ends it and schedules onDone through UtThread with 0L, where each drag step in
 * DragMotionListener passes 100L.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.thread.UtThread;

class DragMoveListener extends MouseAdapter
{
    private final DragController dragger;

    private final Component target;

    private final Runnable onDone;

    DragMoveListener(DragController dragger, Component target, Runnable onDone)
    {
        super();
        this.dragger = dragger;
        this.target = target;
        this.onDone = onDone;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        dragger.onRelease(e);
        // イベントディスパッチスレッドから実行する
        UtThread.invokeLaterOnce(0L, target, onDone);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        dragger.onPress(e);
    }
}
