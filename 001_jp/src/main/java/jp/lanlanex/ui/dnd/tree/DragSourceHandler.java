/*
 * Follows the drag on the source side. Each drag-over saves the current context on the handler and
 * sets the cursor DndUtils picks for the drop action, and leaving a target shows the no-drop
 * cursor; the other callbacks do nothing.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import jp.lanlanex.ui.dnd.DndUtils;

class DragSourceHandler implements DragSourceListener {
	
	final DnDAbstractTreeHandler handler;
	
	DragSourceHandler(DnDAbstractTreeHandler treeHandler) { handler = treeHandler; }
	
	public void dragDropEnd(DragSourceDropEvent e) {
	}
	
	public void dragEnter(DragSourceDragEvent e) {
	}
	public void dragOver(DragSourceDragEvent e) {
		// store current drag source context
		handler.dragSourceContext = e.getDragSourceContext();
		e.getDragSourceContext().setCursor(DndUtils.getDropCursor(e.getDropAction()));
	}
	public void dropActionChanged(DragSourceDragEvent e) {
	}
	public void dragExit(DragSourceEvent e){
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}
}
