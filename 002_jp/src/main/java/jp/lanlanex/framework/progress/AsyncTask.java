/*
 * Base for a unit of work that is run through execute with a ProgressHandler.
 */
package jp.lanlanex.framework.progress;

public abstract class AsyncTask {

  public abstract void execute(ProgressHandler reporter);

}
