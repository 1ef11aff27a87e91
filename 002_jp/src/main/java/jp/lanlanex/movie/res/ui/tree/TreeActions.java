/*
 * Holds the static data operations the resource tree runs on its items. Each reports success as a
 * boolean, and open only logs the item. rename works only on ResData items, and addResource always
 * inserts a new ResData.
 */
package jp.lanlanex.movie.res.ui.tree;

import jp.lanlanex.movie.res.ResData;
import jp.lanlanex.util.DebugUtil;

public class TreeActions {

  /**
   * 項目を開く際に呼び出される.
   */
  public static boolean open(IDraggableData data) {
    System.out.printf("open : %s\t\t\t\t\t@@SampleTree\n", data.toString());
    return true;
  }

  public static boolean rename(IDraggableData data, String newName) {
    System.out.printf("rename\t\t\t\t\t@@SampleActions\n");
    ((ResData)data).rename(newName);
    return true;
  }

  public static boolean delete(IDraggableData data) {
    System.out.printf("delete\t\t\t\t\t@@SampleActions\n");
    data.getParent().removeChild(data);
    return true;
  }


  /**
   * Moves data into target at index. In the same parent, a later index is reduced by one, because
   * removing the item first shifts the later siblings down. For example, moving index 1 to index 4
   * inserts it at 3.
   */
  public static boolean moveItem(IDraggableData data, IDraggableData target, int index) {
    
    IDraggableData parent = data.getParent();
    // A root item has no parent and cannot be moved.
    if(parent == null) return false;
    
    if(parent.indexOfChild(data) < 0) {
      int pos = parent.indexOfChild(data);
      System.out.printf("pos : %s\t\t\t\t\t@SampleDnDTreeHandler\n", pos);
      if (DebugUtil.getDeveloperMode()) throw new RuntimeException("Illegal State : ");
    }

    if(parent == target) {
      if(parent.indexOfChild(data) < index) {
        index--;
      }
    }
    
    
    if(parent.removeChild(data) == false) {
      return false;
    }
    
    if(target.insertChild(data, index) == false) {
      return false;
    }
    
    return true;
    
  }

  public static boolean addResource(IDraggableData parent, String resPath, int index) {
    parent.insertChild(new ResData(resPath, true), index);
    return true;
  }
}
