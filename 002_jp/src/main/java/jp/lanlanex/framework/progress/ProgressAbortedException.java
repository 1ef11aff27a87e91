package jp.lanlanex.framework.progress;

/**
 * Checked signal that progress was aborted. Carries no message or cause.
 */
public class ProgressAbortedException
  extends Exception{
}
