/*
 * Resets the template UI's toolbar when run; ShowPreviewListener queues it after its own immediate
 * reset.
 */
package jp.telvifen.cubism.ui.template;

class PreviewRunnable implements Runnable 
{
	final ShowPreviewListener owner;

	PreviewRunnable(ShowPreviewListener listener ) 
	{
		this.owner = listener;
	}

	@Override
	public void run() {
		this.owner.host.host.toolBar.reset();
	}
};
