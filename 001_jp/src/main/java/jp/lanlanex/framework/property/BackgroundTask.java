/*
 * Runnable that asks the owning PropertyPanel to rebuild if needed, printing and swallowing any
 * exception thrown during the rebuild.
 */
package jp.lanlanex.framework.property;

class BackgroundTask implements Runnable {

	final PropertyPanel owner;
	BackgroundTask(PropertyPanel owner) {
    super();
    this.owner = owner;
  }

	public void run() {
		try {
			owner.rebuildIfNeeded();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
