/*
 * Edits a base data row by showing the renderer's row with its lock toggle, and turns a toggle
 * press into locking or unlocking that base data in its part. getTreeCellEditorComponent records
 * the node being edited, the toggle's action listener calls applyToggle on that node, and
 * applyToggle ends the edit.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;

public class BaseDataCellEditor extends AbstractCellEditor implements TreeCellEditor
{
	PlainBaseDataCellRenderer renderer = new PlainBaseDataCellRenderer();
	DefaultMutableTreeNode currentNode;
	JToggleButton toggleButton;
			
	public BaseDataCellEditor() {
		// Shares the renderer's toggle button, so the button shown while editing is the one that
		// carries this listener.
		this.toggleButton = renderer.toggleButton;
		toggleButton.addActionListener(new ActionListener(){
		  public void actionPerformed(ActionEvent e){
			  applyToggle();
		  }
	  });
	}
 
	public Component getTreeCellEditorComponent(JTree tree,Object value, boolean isSelected, boolean expanded,
												boolean leaf, int row){
		
		// The node is kept for applyToggle; value must be a DefaultMutableTreeNode or the cast
		// fails.
		currentNode = (DefaultMutableTreeNode)value;
        return renderer.getTreeCellRendererComponent(
                            tree,value,isSelected,expanded, leaf,row,true);
	}

	public Object getCellEditorValue() {
	    return currentNode.getUserObject();
	}
	
	// Locks or unlocks the edited base data according to the toggle state
	private void applyToggle()
	{
		// The button's new state decides the action: selected adds the base id to the part's
		// locked ids, unselected removes it; rows that are not a BaseDataNode only stop editing.
		boolean selected = toggleButton.isSelected();

		if (currentNode instanceof BaseDataNode) {
			IBaseDataCreator creator = ((BaseDataNode) currentNode).getCreator();
			PartsData parts = creator.getParts();
			IDa base =  creator.getCreateBase();

			if (selected) {
				parts.addLockedId((ID) base);
			}
			else {
				parts.removeLockedId(base);
			}
			EditorViewController.refreshView();
		}
       	// Editing stops on every path, so the tree goes back to the renderer, which reads the new
       	// lock state.
       	stopCellEditing();
	}
}
