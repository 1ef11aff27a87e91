/*
 * Applies a stored toggle state to each PartsData row the mouse is dragged over, so one press on a
 * toggle can be swept across several rows. The state comes from StateFlags keys; the visible key
 * is set by a toggle press. A row changes only if its value differs, and only then does the owner
 * fire a tree event and refresh its editor.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.MouseMotionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.ui.partstree.StateFlags;
import jp.lanlanex.model3Dp.parts.PartsData;

class PartsTreeDragHandler implements MouseMotionListener {
	final PartsTreePanel owner;

	PartsTreeDragHandler(PartsTreePanel owner){
		this.owner = owner;
	}

	@Override
	public void mouseMoved(java.awt.event.MouseEvent event){
	}

	@Override
	public void mouseDragged(java.awt.event.MouseEvent event){
		int x = event.getX( );
		int y = event.getY( );
		TreePath path = owner.tree.getPathForLocation(x, y);
		if(path == null){
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object object = node.getUserObject();

		StateFlags state = StateFlags.getInstance();
		boolean visible_existed = state.isDefined("PartsTreeCell#visible");
		boolean locked_existed = state.isDefined("PartsTreeCell#locked");

		if(object instanceof PartsData){
			int modified = 0;
			int offset = 5;// tolerance
			// The hit zones, with the 5 px tolerance, are x 7..43 for visible and x 25..61 for
			// locked. Visible is tested first, so x = 30 with both flags defined sets visibility.
			if(visible_existed && (12 - offset) <= x && x <= (38 + offset)){
				boolean visible = state.getValue("PartsTreeCell#visible");
				if(((PartsData) object).isVisible( ) != visible){
					((PartsData) object).setVisible(visible);
					modified = 1;
				}
			} else if(locked_existed && (30 - offset) <= x && x <= (56 + offset)){
				boolean locked = state.getValue("PartsTreeCell#locked");
				if(((PartsData) object).isLocked() != locked){
					((PartsData) object).setLocked(locked);
					modified = 1;
				}
			}

			if(modified != 0){
				owner.fireTreeEvent(new Object[0], path);
				owner.refreshEditor();
			}
		}
	}
}
