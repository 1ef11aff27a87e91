/*
 * A Runnable that holds only its owner viewer and calls that viewer's showPropertyWindow each time
 * it runs.
 */
package jp.lanlanex.design.jogl;

/**
 * UIに状態を反映させる。
 */
class ShowPropertiesTask implements Runnable
{
    final JoglViewer owner;

    ShowPropertiesTask(JoglViewer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Same call as ShowPropertiesRetryTask.
        owner.showPropertyWindow();
    }
}
