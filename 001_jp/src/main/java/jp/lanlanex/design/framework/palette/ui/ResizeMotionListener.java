/*
 * Tracks pointer motion for a resize handle. While WindowDragUtil.liveResize is on, it grows the
 * target by each drag step; with it off, drags only update the controller and ResizeListener
 * resizes on release.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.input.DragController;

class ResizeMotionListener extends MouseMotionAdapter
{
    private final DragController dragger;

    private final Component target;

    ResizeMotionListener(DragController dragger, Component target)
    {
        super();
        this.dragger = dragger;
        this.target = target;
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

        if (WindowDragUtil.liveResize)
        {
            int w = target.getWidth() + dragger.getDeltaX();
            int h = target.getHeight() + dragger.getDeltaY();
            target.setSize(w, h);
            // The step just applied is handed back negated, as in DragMotionListener.
            dragger.moveBy(-dragger.getDeltaX(), -dragger.getDeltaY());

            target.repaint();
        }
    }
}
