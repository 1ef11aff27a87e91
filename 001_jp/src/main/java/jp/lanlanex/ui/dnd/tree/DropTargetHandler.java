/*
 * Passes drag-over and drop events on the tree to the handler's abstract processDragOver and
 * processDrop. Enter, exit and action changes are ignored, so accepting or rejecting a drag is
 * left to the subclass.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DropTargetHandler implements DropTargetListener {

	final DnDAbstractTreeHandler handler;
	
	DropTargetHandler(DnDAbstractTreeHandler treeHandler){
		handler = treeHandler;
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
	}
	public void dragExit(DropTargetEvent dte){
	}
	
	public void dropActionChanged(DropTargetDragEvent dtde){}

	public void dragOver(DropTargetDragEvent dtde) {
		handler.processDragOver(dtde);
	}

	public void drop(DropTargetDropEvent dtde) {
		handler.processDrop(dtde);
	}
}
