/*
 * Runnable form of the viewer's requestRedraw(false), for handing to a scheduler or thread.
 */
package jp.lanlanex.design.jogl;

/**
 * リドロータスク
 */
class RedrawTask implements Runnable
{
    final JoglViewer owner;

    RedrawTask(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.requestRedraw(false);
    }
}
