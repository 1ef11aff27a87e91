/*
 * Copies lists of SettingItem elements one by one through a SettingCopier, keeping null slots as
 * null at the same positions.
 */
package jp.lanlanex.ui.setting;

import java.util.ArrayList;

import jp.lanlanex.ui.undo.UndoStateException;

public class SettingItems
{
  public static  void  copyInto(ArrayList src, ArrayList dest, SettingCopier copier) throws UndoStateException
  {
    // dest is emptied first so that add(i, …) puts each copy at the same index as its source.
    dest.clear();
    
    for (int  i = 0; i < src.size(); i++) {
      SettingItem  item = (SettingItem)src.get(i);
      SettingItem  itemCopy = (item == null) ? null : item.copyWith(copier);
      dest.add(i, itemCopy);
    }
  }
  
  public static  ArrayList  copyAll(ArrayList src, SettingCopier copier) throws UndoStateException
  {
    // Capacity is preset to the source size before copyInto fills the list.
    ArrayList  dest = new ArrayList(src.size());
    copyInto(src, dest, copier);
    return dest;
  }
}
