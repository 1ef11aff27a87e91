/*
 * Declares a progress display that is started with a maximum, a message and an indeterminate flag,
 * then updated with values and marked finished; several of its calls may throw
 * ProgressAbortedException.
 */
package jp.lanlanex.framework.progress;

public interface ProgressReporter {

  void start(int max, String message, boolean indeterminate) throws ProgressAbortedException;

  void markFinished();

  void update(final int value) throws ProgressAbortedException;

  void setStep(int step) throws ProgressAbortedException;
  void setStart(int start) throws ProgressAbortedException;

  void dispose4() throws ProgressAbortedException;

  void setIndeterminate(boolean indeterminate);

  void setMessage(String message);

}
