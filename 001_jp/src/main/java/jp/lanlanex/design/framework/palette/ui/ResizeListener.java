/*
 * Ends a resize drag on release. With live resizing off, it applies the whole drag at once.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;

class ResizeListener extends MouseAdapter
{
    private final DragController dragger;

    private final Component target;

    ResizeListener(DragController dragger, Component target)
    {
        super();
        this.dragger = dragger;
        this.target = target;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        dragger.onRelease(e);
        if (WindowDragUtil.liveResize == false)
        {
            // The total drag is added to the size, e.g. 200x100 with totals (30, -10) becomes
            // 230x90.
            int w = target.getWidth() + dragger.getTotalDx();
            int h = target.getHeight() + dragger.getTotalDy();
            target.setSize(w, h);
        }
        // Repainted in both modes, so live resizing also gets a final repaint.
        target.repaint();
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        dragger.onPress(e);
    }
}
