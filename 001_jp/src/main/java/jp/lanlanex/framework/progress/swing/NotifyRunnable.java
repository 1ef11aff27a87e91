/*
 * Fires "progress" with null old and new values, which PropertyChangeSupport always delivers.
 */
package jp.lanlanex.framework.progress.swing;

class NotifyRunnable implements Runnable {
  final ProgressModel progressModel;
  NotifyRunnable(ProgressModel progressModel) {
	this.progressModel = progressModel;
  }
  public void run(){
	progressModel.changeSupport.firePropertyChange("progress", null, null);
  }
}
