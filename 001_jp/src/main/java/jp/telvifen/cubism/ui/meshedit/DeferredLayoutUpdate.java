/*
 * Deferred job that runs a layout update and, if another update is in progress, asks the model to
 * cancel and queues itself again with the same flag.
 */
package jp.telvifen.cubism.ui.meshedit;

class DeferredLayoutUpdate implements Runnable
{
	final PsdLayoutController owner;

	private final boolean flag;

	DeferredLayoutUpdate( PsdLayoutController owner15, boolean flag )
	{
		this.owner = owner15;
		this.flag = flag;
	}

	@Override
	public void run()
	{
		if( !owner.applyLayoutUpdate( flag ) )
		{
			owner.model.requestCancel();
			owner.scheduleLayoutUpdate( flag );
		}
	}
}
