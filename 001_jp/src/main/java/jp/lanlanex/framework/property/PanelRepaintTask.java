/*
 * Runnable that repaints the owning PropertyPanel when run.
 */
package jp.lanlanex.framework.property;

class PanelRepaintTask implements Runnable {

	final PropertyPanel owner;
	PanelRepaintTask(PropertyPanel owner) {
    super();
    this.owner = owner;
  }

	public void run()
  {
		owner.repaint();
  }

}
