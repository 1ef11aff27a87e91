package jp.lanlanex.ui.copy;

/**
 * Specifies the copy direction and features used by a Copyable
 */
public class CopyMode 
{
  /**
   * Instances are created only through the factory methods below.
   */
  private CopyMode ()
  {
    
  }
  /**
   * Create a copy direction from the src to the working copy.
   * @return the CopyMode
   */
  public static CopyMode srcToWorkingCopy ()
  {
    CopyMode copyMode = new CopyMode ();
    copyMode.direction = CopyDirection.SrcToWorkingCopy;
    return copyMode;
  }
  
  /**
   * Create a copy direction from the working copy to the src.
   * @return the CopyMode
   */
  public static CopyMode workingCopyToSrc ()
  {
    CopyMode copyMode = new CopyMode ();
    copyMode.direction = CopyDirection.WorkingCopyToSrc;
    return copyMode;
  }
  
  /**
   * Create a duplicate of an object.
   * @return the CopyMode
   */
  public static CopyMode duplicate ()
  {
    CopyMode copyMode = new CopyMode ();
    copyMode.direction = CopyDirection.Duplicate;
    return copyMode;
  }
  
  /**
   * Only SrcToWorkingCopy copies. It returns src.copy(), or src itself when that returns null, so
   * src must not be null then. The other directions return null.
   */
  public Copyable apply (Copyable src, Copyable dst)
  {
    if (this.direction == CopyDirection.SrcToWorkingCopy)
    {
      Copyable copy = src.copy ();
      if (copy != null)
      {
        return copy;
      }
      return src;
    }
    return null;
  }
  
  CopyDirection direction;
}
