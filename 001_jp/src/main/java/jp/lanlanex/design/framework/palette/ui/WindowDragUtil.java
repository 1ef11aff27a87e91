/*
 * Wires mouse handlers onto a handle component so that dragging it moves or resizes another target
 * component. Each install creates its own DragController shared between the button listener and
 * the motion listener it adds, so those two stay paired.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JWindow;

import jp.lanlanex.framework.input.DragController;

/**
 * Window移動用のユーティリティ。
 */
public class WindowDragUtil
{

    /**
     * Shared by every resize handler: true resizes on each drag step, false resizes once on
     * release.
     */
    static boolean liveResize = true;

    public static void installDragHandler(Component handle,
            final Component target)
    {
        DragController dragger = new DragController();
        final Runnable onDone = new RepaintRunnable(target);

        // Press and release arrive on the handle, while the motion listener moves target and
        // passes handle as the component for the scheduled repaint of target.
        handle.addMouseListener(new DragMoveListener(dragger, handle, onDone));
        handle.addMouseMotionListener(new DragMotionListener(dragger, target,
                handle, onDone));
    }

    public static void installResizeHandler(Component handle,
            final Component target)
    {
        DragController dragger = new DragController();

        handle.addMouseListener(new ResizeListener(dragger, target));
        handle.addMouseMotionListener(new ResizeMotionListener(dragger, target));
    }

    /**
     * 上位windowをactiveにする。
     */
    public static void bringToFront(Component target)
    {
        // Only JWindow and JDialog are raised; other components, JFrame included, are left as they
        // are.
        if (target instanceof JWindow)
        {
            ((JWindow) target).toFront();
        }
        else if (target instanceof JDialog)
        {
            ((JDialog) target).toFront();
        }

    }

}
