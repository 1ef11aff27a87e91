package jp.telvifen.anime;

/***
 * Refreshes the view of the application controller.
 *
 */
class RefreshTask implements Runnable
{
	final L2DAnimeAppCtrl owner;

	RefreshTask(L2DAnimeAppCtrl owner) {
            this.owner = owner;
        }

    @Override
	public void run() 
    {
        // Assumes owner.frame and its view already exist when this task runs.
        owner.frame.getDocController().repaintView();
    }
}
