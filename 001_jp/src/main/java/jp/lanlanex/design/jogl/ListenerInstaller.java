/*
 * Runnable that registers the canvas mouse, motion and wheel listeners and the viewer itself as GL
 * event listener, then asks for a first redraw once the display callback is in place.
 */
package jp.lanlanex.design.jogl;

/**
 * リスナ登録タスク
 */
class ListenerInstaller implements Runnable
{
    final JoglViewer owner;

    ListenerInstaller(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.panel.addMouseListener(new CanvasMouseListener(this));
        owner.panel.addMouseMotionListener(new CanvasMouseMotionListener(this));
        owner.panel.addMouseWheelListener(new CanvasMouseWheelListener(this));

        owner.panel.addGLEventListener(owner);

        owner.requestRedraw(false);
    }

}
