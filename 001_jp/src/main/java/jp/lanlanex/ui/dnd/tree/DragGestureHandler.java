/*
 * Starts a drag when the recognizer reports a gesture on the tree, using the handler's current
 * selection and lead node. Nothing happens when drag is disabled, when nothing is selected, or
 * when createTransferable returns null because no selected user object is Transferable.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.Cursor;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.tree.DefaultMutableTreeNode;

/** This drag gesture is ready. We now check if it was a
 *  drag and drop. If it was we can begin the drag.
 *  
 * ドラッグ＆ドロップを開始する必要がある場合に呼び出される。
 * dragSource#startDrag() を呼び出すことでドラッグ＆ドロップ動作が開始される。
 * */
class DragGestureHandler implements DragGestureListener {
	
	final DnDAbstractTreeHandler handler;
	
	DragGestureHandler(DnDAbstractTreeHandler treeHandler){
		handler = treeHandler;
	}
	
	public void dragGestureRecognized(DragGestureEvent dtde) {
		
		if(!handler.isDragEnabled()) return;

		//同時に選択されているノードをすべて取得
		DefaultMutableTreeNode[] selnodes = handler.getSelectedNodes();
		DefaultMutableTreeNode leadnode = handler.getLeadSelectedNode();
		
		if (selnodes == null) return;
		
		if (DnDAbstractTreeHandler.debug){
			System.out.printf("drag gesture ---\t\t\t\t\t@@DnDAbstractTreeHandler.MyDragGestureListener\n");
			for (DefaultMutableTreeNode dn: selnodes) System.out.printf("dn : %s\t\t\t\t\t@DnDAbstractTreeHandler.MyDragGestureListener\n", dn);
			System.out.printf("----------------\t\t\t\t\t@@DnDAbstractTreeHandler.MyDragGestureListener\n");
		}
		
		// Data for flavors other than MULTI_NODES_FLAVOR will come from the lead node; the
		// handler's drag source listener then sets the cursor while the drag moves.
		MultiNodesTransferable trans = DnDAbstractTreeHandler.createTransferable(selnodes, leadnode);
		if(trans != null){
			Cursor cursor = DragSource.DefaultMoveDrop;
			handler.dragSource.startDrag(dtde, cursor, trans, handler.dragSourceListener);
		}
	}
}
