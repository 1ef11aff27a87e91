/*
 * Copies the model's usage report into the separator label; the controller hands it to
 * invokeOnSwingThreadAndWait.
 */
package jp.telvifen.cubism.ui.meshedit;

class InfoTextUpdater implements Runnable
{
	final PsdLayoutController owner;

	InfoTextUpdater( PsdLayoutController owner15 )
	{
		this.owner = owner15;
	}

	@Override
	public void run()
	{
		String report = owner.model.getUsageReport();
		owner.controls.separatorLabel.setText( report );
	}
}
