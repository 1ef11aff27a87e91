/*
 * One level of progress breakdown: its slice of the overall range, its nominal span, step count,
 * label text, message title and flags.
 */
package jp.lanlanex.framework.progress.swing;

class ProgressStep {//Stepという概念の指定名
  final ProgressModel progressModel;
  double start;

  double end;
  /**
   * Can exceed end-start when end was capped, for example from 0.9 a span of 0.3 gives end 1.0.
   */
  double span;
  int level;
  String text;
  String title;
  boolean cancelable;
  boolean indeterminate;
  boolean complete; //完了時のフラグ

  public ProgressStep(ProgressModel progressModel, double  start,
					  double end, double span) {
	this.progressModel = progressModel;
	this.text = "";
	this.title = "";
	this.complete = false;
	this.indeterminate = false;
	this.start = start;
	this.end = end;
	this.span = span;


  }

  public void update(int level, String text, boolean canCancel){
	this.level = level;
	this.text = (text==null)?"":text;
	this.cancelable = canCancel;
	this.indeterminate = (level == -1);

  }

}
