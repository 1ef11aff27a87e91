/*
 * Routes drags on the GL canvas to orbiting or rotation. The choice comes from the static
 * JoglViewer.lookAtMode flag, so it is shared by every viewer; plain moves are ignored.
 */
package jp.lanlanex.design.jogl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * GLキャンバスマウス移動イベント処理
 */
class CanvasMouseMotionListener extends MouseMotionAdapter
{

    final ListenerInstaller owner;

    CanvasMouseMotionListener(ListenerInstaller owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (JoglViewer.lookAtMode)
        {
            owner.owner.onMouseOrbit(e);
        }
        else
        {
            owner.owner.onMouseRotate(e);
        }
    }
}
