/*
 * Paints resource tree cells with one reused JLabel. Plain string user objects are drawn as text
 * with no icon. ResTreeNodeTransferable nodes get selection and focus colors, plus an open or
 * closed folder icon or the data's own icon. Values that are not DefaultMutableTreeNode go to the
 * default renderer.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import jp.lanlanex.graphics.Icons;
import jp.lanlanex.util.Platform;

public class ResTreeCellRenderer extends DefaultTreeCellRenderer {
  
  static FileSystemView fileSystemView = FileSystemView.getFileSystemView();
  /**
   * One label serves every cell, so anything a call does not set stays as the previous cell left
   * it.
   */
  JLabel label = new JLabel();
  
  public ResTreeCellRenderer() {
    initFont();
  }
  
  private void initFont() {
    // The label uses the platform default font at size 12.
    Font f = Platform.getDefaultFont(12);
    label.setFont(f);
  }
  
  @Override
  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
  {
    try {
      if(!(value instanceof DefaultMutableTreeNode)){
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      }
      
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      Object userObject = node.getUserObject();
      
      // Plain string user objects show only text, with plain styling and no icon.
      if(userObject instanceof String){
        String name = (String)userObject;
        label.setText(name);
        label.setBackground(Color.white);
        label.setOpaque(false);
        label.setIcon(null);
        return label;
      }
      
      // Any other user object type fails this cast and is drawn as "- error -" by the outer catch.
      // A null user object passes, and only text is set.
      ResTreeNodeTransferable item = (ResTreeNodeTransferable)node.getUserObject();
      // The text comes from the node's toString, which the tree node takes from its user object,
      // and for ResTreeNodeTransferable that is the data's name.
      label.setText(value.toString());
      // 選択状態なら背景色を変える
      if(selected){
        // Selection is checked before focus, so a selected, focused cell shows the selection
        // color.
        label.setBackground(Color.pink);
        label.setOpaque(true);
        // フォーカス状態なら背景色を変える
      }
      else if(hasFocus){
        label.setBackground(Color.cyan);
        label.setOpaque(true);
        // その他
      }
      else{
        label.setBackground(Color.white);
        label.setOpaque(false);
      }
      
      if(item != null){
        Icon icon = null;
        
        try{
          // Folders get the open icon only when their path is expanded. Other data supplies its
          // own icon, which for ResData is the resource icon or the system icon for its name.
          if(item.getData().isParent()){
            if(tree.isExpanded(new TreePath(node.getPath()))){
              icon = Icons.getFolderOpenIcon();
            }else{
              icon = Icons.getFolderIcon();
            }
          }else{
            icon = item.getData().getIcon();
          }
        }catch(Throwable e){
          // An icon failure is printed and the cell is painted without a new icon.
          e.printStackTrace();
        }
        
        if(icon != null) label.setIcon(icon);
      }
      
      return label;
      
    } catch(Exception e) {
      e.printStackTrace();
      label.setText("- error -");
      return label;
    }
  }
  
}
