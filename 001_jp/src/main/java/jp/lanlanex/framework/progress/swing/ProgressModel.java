/*
 * Keeps overall progress as a fraction from 0 to 1 and a stack of ProgressSteps, each owning a
 * slice of that range. beginSubtask pushes a step whose slice is a share of its parent's; advance
 * and setProgress move within the current step; endSubtask pops it and jumps to its end. Changes
 * go through fireChange. Once canceled, the worker's calls throw CancelException.
 */
package jp.lanlanex.framework.progress.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Stack;

import a.CoreStrings;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.thread.DelayedTask;
import jp.lanlanex.util.DebugUtil;

public class ProgressModel implements ProgressHandler {

  double progress = 0; //全体
  /**
   * volatile because cancel() comes from the dialog's controls while the worker thread reads it.
   */
  volatile boolean canceled = false;
  int delay =100;
  DelayedTask throttle=new DelayedTask(1,true);
  Stack steps = new Stack();
  Runnable notifier = new NotifyRunnable(this);
  PropertyChangeSupport changeSupport = null;

  /**
   * コンストラクタ
   */
  public ProgressModel() {
  	// The root covers 0 to 1; its level is -1 until setStep gives it a step count.
  	ProgressStep rootStep = new ProgressStep(this, 0, 1,1);
  	rootStep.level = -1;
  	steps.push(rootStep);
  	fireChange();
  }

  /**
   * ステップを現在のもの置換します。
   */
  public void setStep(int numberOfSteps, String message,
					  boolean cancelable) {
	checkCancel();
  	currentStep().update(numberOfSteps, message, cancelable);
  	fireChange();
  }

  /**
   * setStep()以前の状態に復帰します。
   */
  public void reset() {
	// After a cancel progress drops to 0; otherwise it jumps to the current slice's end, and the
	// step stays on the stack.
	progress = ( canceled )? 0: currentStep().end;
	currentStep().complete = true;
  	fireChange();
  }

  /**
   * 新しい内訳ステップを追加します.
   */
   public void beginSubtask(int level){
    checkCancel();
  	ProgressStep currentStep = currentStep();
  	// Parent level 10, span 1: beginSubtask(3) gives span 0.3, and from progress 0.2 the step runs
  	// 0.2 to 0.5, with end capped at 1.
  	double span = ((double)level / currentStep.level) * currentStep.span;
  	double currentStepProgress = getProgress();
  	double end = Math.min(currentStepProgress + span,1);
  	// The new step's level stays 0 until setStep sets it, and advance and setProgress divide by
  	// that level.
  	ProgressStep newStep = new ProgressStep(this, currentStepProgress, end,  span);
  	steps.push(newStep);
  	fireChange();
  }

  /**
   * 内訳ステップを削除.
   */
  public void endSubtask() {
  	checkCancel();

	ProgressStep p;
	// Only the root is left, so it is kept, a warning and stack trace are printed, and progress
	// moves to the root's end.
	if(steps.size()<2){
		p=(ProgressStep)steps.peek();
		//初期値からpopしようとしている
		System.err.println(CoreStrings.lookup("CORE-0094")+CoreStrings.lookup("CORE-0095")+steps.size());
		Thread.dumpStack();
	}else{
		p = (ProgressStep)steps.pop();
	}
  	progress = p.end;
  	fireChange();
  }

  private void checkCancel() {
	if(canceled){
		System.out.printf("canceled\t\t\t\t\t@@ProgressHandler\n");
		progress =0f;
		currentStep().indeterminate=false;
		throw new CancelException();
	}
  }
  public boolean isCanceled(){
  	return canceled;
  }
  public void checkCanceled(){
  	checkCancel();
  }

  /**
   * setStepで指定された段階数に対して進捗を加算します.
   */
  public void advance(int step) {
	checkCancel();
  	ProgressStep currentStep = currentStep();
  	// Span 0.3 with level 3 adds 0.1 per unit.
  	double p = currentStep.span * step / currentStep.level;
  	progress += p;
  	fireChange();
  }

  /**
   * Progressの進捗度を値でセットします。
   * @param value int 値　 ０～levelの範囲
   */
  public void setProgress(int value) {
  	checkCancel();
  	ProgressStep currentStep = currentStep();
  	// Start 0.2, span 0.3, level 3 and value 2 give 0.4.
  	progress = currentStep.start + (currentStep.span * value) / currentStep.level;
  	fireChange();

  }

  /**
   * ProgressHandlerのsetIndeterminate(boolean)と同じです。
   * @param indeterminate boolean
   */
   public void setIndeterminate(boolean indeterminate) {
  	currentStep().indeterminate = indeterminate;
  	fireChange();
  }

  /**
   * 進捗度を得ます。
   * 進捗度が負値の場合と100%を越えた場合に修正します。
   * @return double
   */
  public double getProgress() {
  	if (progress < 0)
  	  progress = 0d;
  	if (progress > 1)
  	  progress = 1d;
	return progress;
  }

  void fireChange() {

    if(DebugUtil.isDeveloperMode() && progress > 1.010){
    	DebugUtil.printErrOnce("value : "+progress+"  @@ProgressHandler#updated( )");
    }

  	// The NotifyRunnable is handed to the throttle with a 100 ms delay instead of being run here.
  	throttle.schedule(delay,notifier);
  }

  /**
   * キャンセルに設定します.
   * キャンセル可能なステップでのみ有効です。
   */
  public void cancel() {
  	// Ignored unless setStep marked the current step cancelable.
  	if (isCancelable()) {
  	  canceled = true;
  	}
  }

  public boolean isCancelable() {
	return currentStep().cancelable;
  }

  public ProgressStep currentStep() {
	  return (ProgressStep)steps.peek();
  }

  public String getMessage() {
	return currentStep().title;
  }

  public String getLabel() {
	// Searches from the innermost step outward for the first non-empty text.
	for (int i = steps.size()-1; i >= 0; --i) {
	  String text = ((ProgressStep)steps.get(i)).text;
	  if (text != null && text.length() > 0) {
		return text;
	  }
	}
	return "";
  }

  public boolean isIndeterminate() {
	return currentStep().indeterminate;
  }
  public void setMessage(String msg) {
	currentStep().title = msg;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
	if (changeSupport == null) {
	  changeSupport = new PropertyChangeSupport(this);
	}
	changeSupport.addPropertyChangeListener(l);
	}
}
