package jp.lanlanex.framework.progress;

/**
 * Unchecked signal that progress was aborted. Carries no message or cause.
 */
public class CancelException
  extends RuntimeException{
}
