package jp.lanlanex.design.jogl;

/**
 * UIに状態を反映させる。
 */
class UpdateTask implements Runnable
{
    final JoglViewer owner;

    UpdateTask(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Same call as RefreshTask.
        owner.showPropertyWindow();
    }
}
