package jp.lanlanex.framework.property;

/**
 * Wraps the owner's repaint in a Runnable so it can be queued for later.
 */
class RepaintTask2 implements Runnable {

	final PropertyPanel owner;
	RepaintTask2(PropertyPanel owner) {
    super();
    this.owner = owner;
  }

	public void run()
  {
		owner.repaint();
  }

}
