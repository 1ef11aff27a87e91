package jp.lanlanex.design.jogl;

/**
 * UIに状態を反映させる。
 */
class RefreshTask implements Runnable
{
    final JoglViewer owner;

    RefreshTask(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Same call as UpdateTask.
        owner.showPropertyWindow();
    }
}
