/*
 * Abstract modal JDialog that implements ProgressHandler by forwarding calls to its own
 * ProgressModel. init registers a ModelChangeListener, so model changes reach onModelChanged.
 * Subclasses supply that redraw, onCancel and setMessage, which is not defined here.
 */
package jp.lanlanex.framework.progress.swing;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import jp.lanlanex.framework.progress.ProgressHandler;

public abstract class ProgressDialogBase extends JDialog implements ProgressHandler {
  protected ProgressModel model = new ProgressModel();
  protected ProgressDialogBase(Dialog offset) {
	super(offset);
	init();
  }
  protected ProgressDialogBase(Frame f) {
	super(f);
	init();
  }
  private void init() {
	setModal(true);
	setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE);
	model.addPropertyChangeListener(new ModelChangeListener(this));
  }
  public void advance(int step) {
	model.advance(step);
  }
  public void endSubtask() {
	model.endSubtask();
  }
  public void beginSubtask(int steps){
	model.beginSubtask(steps);
  }
  public boolean isCanceled(){
	return model.isCanceled();
  }
  public void reset() {
	model.reset();
  }
  public void setProgress(int value) {
	model.setProgress(value);
  }
  public void setIndeterminate(boolean indeterminate) {
	model.setIndeterminate(indeterminate);
  }
  public void setStep(int numberOfSteps, String message,
				   boolean cancelable) {
	model.setStep(numberOfSteps, message, cancelable);
  }
  /**
   * Throws CancelException from the model once it is canceled, ending a task that calls it from
   * the worker.
   */
  public void checkCanceled() {
	model.checkCanceled();
  }
  abstract protected void onModelChanged();
  abstract protected void onCancel();

}
