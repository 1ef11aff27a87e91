/*
 * Deferred job for a polygon update; while another update holds the lock, it requests a model
 * cancel and queues itself again.
 */
package jp.telvifen.cubism.ui.meshedit;

class DeferredPolygonUpdate implements Runnable
{
	final PsdLayoutController owner;

	DeferredPolygonUpdate( PsdLayoutController owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void run()
	{
		if( !owner.applyPolygonUpdate() )
		{
			owner.model.requestCancel();
			owner.schedulePolygonUpdate();
		}
	}
}
