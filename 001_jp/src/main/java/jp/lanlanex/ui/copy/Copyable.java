package jp.lanlanex.ui.copy;

/**
 * The methods used to copy an object.
 */
public interface Copyable 
{ 
  /**
   * Create a copy of the object.
   * @param copyMode specifies the direction and features used by
   * the copy operation
   * @return the copied object or null if not supported
   */
  Copyable copyWith (CopyMode copyMode);
  /**
   * Copies without a mode. CopyMode.apply returns the source itself when this returns null.
   */
  Copyable copy ();
}
