package jp.lanlanex.ui.copy;

import java.util.ArrayList;

/**
 * Utility for copying lists.
 */
public class CopyableListUtil 
{  
  /**
   * Copy the source list into the destination.
   * @param srcList source list
   * @param dstList destination list
   * @param copyMode specifies the direction and features used by
   * the copy operation
   */
  public static void copyInto (ArrayList srcList, ArrayList dstList, CopyMode copyMode)
  {
    // The destination is emptied first, so passing the same list for both leaves it empty.
    dstList.clear();
    for (int i = 0; i < srcList.size(); ++i)
    {
      Copyable element = (Copyable)(srcList.get(i));
      // Null elements stay null at the same index. Every non-null element must be Copyable, or the
      // cast throws.
      dstList.add (i, (element != null)? element.copyWith (copyMode): null);
    }
  }
  /**
   * Copy the source list and return the new destination.
   * @param srcList the list to copy
   * @param copyMode specifies the direction and features used by
   * the copy operation
   * @return the copied list
   */
  public static ArrayList copyList (ArrayList srcList, CopyMode copyMode)
  {
    ArrayList copy = new ArrayList (srcList.size());
    copyInto (srcList, copy, copyMode);
    return copy;
  }

}
