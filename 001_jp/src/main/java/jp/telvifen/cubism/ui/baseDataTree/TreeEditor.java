/*
 * Cell editor that shows a row as its own PlainTreeRenderer draws it and remembers the node being
 * edited. A click on that renderer's lock toggle adds the creator's BaseData to its part's locked
 * set, or removes it. Because the toggle belongs to the editor's own renderer, it is separate from
 * the toggle used for painting.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;

public class TreeEditor 
extends AbstractCellEditor 
implements TreeCellEditor
{
   PlainTreeRenderer renderer = new PlainTreeRenderer();
   DefaultMutableTreeNode selectedNode;
   /**
    * Must stay after renderer, since field initialisers run in order. It is the toggle that the
    * editing component shows.
    */
   JToggleButton linkToggle = renderer.toggle;


   public TreeEditor()
   {
      linkToggle.addActionListener(new EditorToggleListener(this));
   }
   
   
   public Component getTreeCellEditorComponent(
         JTree tree, 
         Object value, 
         boolean isSelected, 
         boolean expanded, 
         boolean leaf, 
         int row)
   {
      selectedNode = (DefaultMutableTreeNode)value;
      
      // hasFocus is always passed as true. The same panel is returned for every edit, so it shows
      // whichever row was prepared last.
      Component comp = renderer.getTreeCellRendererComponent(tree, value, 
            isSelected, expanded, leaf, row, true);
      
      return comp;
   }
   
   
   public Object getCellEditorValue()
   {
      // Returns the edited node's own user object, so stopping an edit gives back the value the
      // node already held.
      return selectedNode.getUserObject();
   }
   
   /**
    * Reads the toggle after its click has flipped it. Selected adds the created BaseData to the
    * part's locked set and cleared removes it; then the view is repainted. For other nodes nothing
    * changes, but editing still stops.
    */
   final void applyLink()
   {
      boolean selected = linkToggle.isSelected();
      
      if (selectedNode instanceof BaseDataCreatorTreeNode)
      {
         IBaseDataCreator creator = ((BaseDataCreatorTreeNode)selectedNode).getBaseDataCreator();
         PartsData pd = creator.getPartsData();
         BaseData id = creator.getCreateBaseData();
         if (selected)
         {
            pd.addLockedID((ID) id);
         }
         else
         {
            pd.removeLockedID(id);
         }
         
         CubismUpdater.repaintView();
      }
      
      // Editing ends after each click, so the tree goes back to showing the painting renderer's
      // updated row.
      stopCellEditing();
   }
}
