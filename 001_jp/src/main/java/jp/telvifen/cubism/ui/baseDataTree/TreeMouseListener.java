/*
 * Routes mouse input on the panel's tree. A popup trigger on press, click or release opens the
 * panel's popup menu, since platforms raise the trigger on different events. A release that is not
 * a popup and misses the lock strip reports the tree selection to the panel. A click on a row
 * tells the model that the row's draw data changed.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ModelDocument;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;

class TreeMouseListener extends MouseAdapter 
{
   final BaseDataTreePanel owner;
   
   private final BaseDataTreeCellEditor editor;
   
   TreeMouseListener(BaseDataTreePanel owner, BaseDataTreeCellEditor editor)
   {
      this.owner = owner;
      this.editor = editor;
   }
   
   
   public void mouseClicked(MouseEvent e)
   {
      TreePath path 
      = owner.tree.getPathForLocation(e.getX(), e.getY());
      
      if (e.isPopupTrigger())
      {
         owner.showPopupMenu(e, path);
      }
      else
      {
         e.getClickCount();
      }
      
      // Runs even after a popup trigger, so a right-click on a row also sends the change notice.
      if (path != null)
      {
         DefaultMutableTreeNode target = (DefaultMutableTreeNode)path.getLastPathComponent();
         handleClick(e.getComponent(), target);
      }
   }
   
   public void mousePressed(MouseEvent e)
   {
      TreePath path 
      = owner.tree.getPathForLocation(e.getX(), e.getY());
      
      if (e.isPopupTrigger())
      {
         owner.showPopupMenu(e, path);
      }
   }
   
   public void mouseReleased(MouseEvent e)
   {
      TreePath path 
      = owner.tree.getPathForLocation(e.getX(), e.getY());
      
      
      if (e.isPopupTrigger())
      {
         owner.showPopupMenu(e, path);
      }
      else 
      {
         // Releases on the 40-pixel lock strip of a creator row are left to the editor. A release
         // off any row still reports, with a null path.
         boolean linkHit = editor.isLinkHit(e);
         
         if (!linkHit)
         {
            owner.handleTreeSelection(path);
         }
      }
   }
   
   /**
    * Finds draw data in the node's user object and tells UtModel that it changed. A Range node
    * passes on to its first child, recursing until a match or a node of another kind. Nothing
    * happens when there is no active document.
    */
   private void handleClick(Component invoker, DefaultMutableTreeNode target)
   {
      ModelDocument doc = CubismApp.documents.getActiveDocument();
      if (doc == null)
      {
         return;
      }
      
      Object value = target.getUserObject();
      
      // IDrawData is checked before DrawDataCreator, so a user object that is both takes the first
      // branch. A Range node with no children makes getChildAt throw.
      if (value instanceof IDrawData)
      {
         IDrawData dd = (IDrawData)value;
         UtModel.notifyDrawDataChanged(doc.getModel2(), dd.getDrawData());
      }
      else if (value instanceof DrawDataCreator)
      {
         DrawDataCreator drawCreator = (DrawDataCreator)value;
         DrawData drawData = drawCreator.getDrawData();
         
         UtModel.notifyDrawDataChanged(doc.getModel2(), drawData);
      }
      else if (value instanceof Range)
      {
         // 範囲ノードは最初の子を対象にする
         handleClick(invoker, (DefaultMutableTreeNode)target.getChildAt(0));
      }
   }
}
