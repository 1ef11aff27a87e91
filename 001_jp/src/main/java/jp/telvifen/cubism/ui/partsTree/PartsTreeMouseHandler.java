/*
 * Turns mouse input on the parts tree into popups, node view updates and tree events. Popup
 * triggers are checked on press, click and release, because platforms report them on different
 * events. A press that is not a popup fires a tree event carrying the user objects of all selected
 * paths.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.util.TreeUtil;

class PartsTreeMouseHandler extends MouseAdapter {
	final PartsTreePanel owner;
	private final PartsTreeEditor editor;

	PartsTreeMouseHandler(PartsTreePanel owner, PartsTreeEditor editor){
		this.owner = owner;
		this.editor = editor;
	}

	@Override
	public void mouseClicked(MouseEvent event){
		// Null when the click misses every row; showPopup then receives null.
		TreePath p = owner.tree.getPathForLocation(event.getX(), event.getY());
		if(event.isPopupTrigger()){
			owner.showPopup(event, p);
		} else {
			event.getClickCount();
		}

		if(p != null){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
			owner.updateNodeView(event.getComponent(), node);
		}
	}

	@Override
	public void mousePressed(MouseEvent event){
		TreePath p = owner.tree.getPathForLocation(event.getX(), event.getY());
		if(event.isPopupTrigger()){
			owner.showPopup(event, p);
		} else if(editor.canEditAt(event)){
			// On an editable press, an event with empty items is fired first, then textures, the
			// tree and the panels are rebuilt in that order.
			owner.fireTreeEvent(new Object[0], p);

			owner.owner.refreshTextures();
			owner.rebuildTree();
			CubismUpdater.repaintPanels();

		} else {
			java.util.List<Object> userObjects = new ArrayList<>();
			// Null when nothing is selected, which yields an empty items array.
			TreePath[] currentSelections = owner.tree.getSelectionPaths();
			if(currentSelections != null){
				for(int i = 0; i < currentSelections.length; i++){
					userObjects.add(TreeUtil.getUserObject(currentSelections[i]));
				}
			}
			owner.fireTreeEvent(userObjects.toArray( ), p);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event){
		if(event.isPopupTrigger()){
			TreePath p = owner.tree.getPathForLocation(event.getX(), event.getY());
			owner.showPopup(event, p);
		}
	}
}
