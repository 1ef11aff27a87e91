/*
 * Runnable that repaints the viewer's panel directly rather than through requestRedraw.
 */
package jp.lanlanex.design.jogl;

/**
 * リペイントタスク
 */
class RepaintTask implements Runnable
{
    final JoglViewer owner;

    RepaintTask(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.panel.repaint();
    }
}
