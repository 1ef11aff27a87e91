/*
 * When run, repaints only the main area through CubismUpdater; nothing else is refreshed.
 */
package jp.telvifen.cubism;

class SelectionRefreshRunnable implements Runnable
{
    final CubismController owner;
    
    SelectionRefreshRunnable(CubismController owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        CubismUpdater.repaintMain();
    }
}
