/*
 * Records the tree's new lead selection path on the handler at each selection change;
 * getLeadSelectedNode and the drag gesture read it.
 */
package jp.lanlanex.ui.dnd.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler  implements TreeSelectionListener {
	
	final DnDAbstractTreeHandler handler;
	
	TreeSelectionHandler(DnDAbstractTreeHandler treeHandler){
		handler = treeHandler;
	}
	
	public void valueChanged(TreeSelectionEvent ev) {
		handler.leadSelectionPath = ev.getNewLeadSelectionPath();
	}
}
