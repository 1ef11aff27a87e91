package jp.lanlanex.ui.dnd;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * DND用のユーティリティクラス.
 * 
 *
 */
public class DndUtils {
	
  /**
   * アクションに応じたドラッグカーソルを返す.
   * 
   * @param action
   * @return
   */
  public static Cursor getDropCursor(final int action)
  {
    Cursor cursor = null;

    // ACTION_NONE and any unrecognised action both map to the no-drop cursor.
    if(action == DnDConstants.ACTION_COPY)
      cursor = DragSource.DefaultCopyDrop;
    else if(action == DnDConstants.ACTION_MOVE)
      cursor = DragSource.DefaultMoveDrop;
    else if(action == DnDConstants.ACTION_LINK)
      cursor = DragSource.DefaultLinkDrop;
    else if(action == DnDConstants.ACTION_NONE)
      cursor = DragSource.DefaultMoveNoDrop;
    else
      cursor = DragSource.DefaultMoveNoDrop;

    return cursor;
  }
  
  /**
   * Drop処理の確認
   * 
   * @param destination
   * @param dragSource
   * @return
   */
  public static String validateDrop(final TreePath destination, final TreePath dragSource) {
	  
	  if (destination == null) { return "Invalid drop location."; }
	  if (dragSource == null) { return "Invalid dropper."; }

	  // Paths are compared by their nodes, so a destination at or under the source is rejected,
	  // while a node whose path text merely matches the source's is not.
	  if (dragSource.isDescendant(destination)){
		  return "cannot drop to child";
	  }

	  // The destination's last component must be a DefaultMutableTreeNode, or this cast throws.
	  if (((DefaultMutableTreeNode)destination.getLastPathComponent()).getAllowsChildren() == false) {
		  return "This node does not allow children";
	  }
	  
	  if (destination.equals(dragSource)) {
		  return "Destination cannot be same as source";
	  }
	  
	  if (dragSource.isDescendant(destination)) {
		  return "Destination node cannot be a descendant.";
	  }
	  
	  if (dragSource.getParentPath().equals(destination)) {
		  return "Destination node cannot be a parent.";
	  }
	  
	  // null means the drop is valid; any other value is the reason it is not.
	  return null;
  }
  
  /**
   * パスの各要素を"/"区切りで連結した文字列を返す.
   * 
   * @param path
   * @return
   */
  public static String pathToString(TreePath path) {
	// Each component's toString is followed by "/". For example, [root, a] gives "root/a/", and an
	// empty path gives "".
	Object[] objs = path.getPath();
	String buf = "";
	
	for (int i=0; i<objs.length; i++) {
		buf = buf + objs[i] + "/";
	}
	
	return buf;
  }
  
  /**
   * ファイルドロップ用のパネルを生成する.
   * 
   * dropTarget属性に対して設定するリスナを指定可能.
   * 並びにサイズ指定やラベル表示等は各自で.
   * 
   * @param listener 
   * @return
   */
	public static JPanel createDropPanel(final FileDropTargetListener listener)
	{
	    final JPanel panel = new JPanel();

	    // The DropTarget attaches itself to the panel, and the given listener handles all drops on
	    // it.
	    new DropTarget(panel, listener);
	    
	    return panel;
	}

}
