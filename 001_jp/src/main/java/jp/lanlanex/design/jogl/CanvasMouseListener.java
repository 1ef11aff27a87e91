/*
 * Forwards GL canvas button presses and releases to the viewer's mouse state, reached through the
 * installer that created this listener.
 */
package jp.lanlanex.design.jogl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * GLキャンバスマウスボタンイベント処理
 */
class CanvasMouseListener extends MouseAdapter
{

    final ListenerInstaller owner;

    CanvasMouseListener(ListenerInstaller owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        owner.owner.mouseState.onRelease(e);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        owner.owner.mouseState.onPress(e);
        // Focus follows a press so the canvas receives later keyboard input.
        owner.owner.panel.requestFocus(true);
    }
}
