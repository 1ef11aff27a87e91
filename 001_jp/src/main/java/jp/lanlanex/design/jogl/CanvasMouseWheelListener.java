/*
 * Passes wheel events to the viewer's wheel handler. A NoninvertibleTransformException from it is
 * printed and that wheel step is dropped without reaching the caller.
 */
package jp.lanlanex.design.jogl;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.NoninvertibleTransformException;

/**
 * GLキャンバスマウスホイールイベント処理。ズーム。
 */
class CanvasMouseWheelListener implements MouseWheelListener
{

    final ListenerInstaller owner;

    CanvasMouseWheelListener(ListenerInstaller owner)
    {
        this.owner = owner;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        try
        {
            owner.owner.onMouseWheel(e);
        }
        catch (NoninvertibleTransformException ntiexp)
        {
            ntiexp.printStackTrace();
        }
    }
}
