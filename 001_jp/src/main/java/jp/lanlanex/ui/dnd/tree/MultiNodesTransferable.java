/*
 * Carries the selected nodes of a tree drag; DnDAbstractTreeHandler.createTransferable fills its
 * fields with the nodes, the union of their flavors and the lead node.
 */
package jp.lanlanex.ui.dnd.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

/***************************************************************
 * MultiNodesTransferable は複数のノード情報を保持するためのデータトランスファクラスです。
 * このクラスにより１つまたは複数のノードが選択された場合を一元的に処理できます。
 */
public class MultiNodesTransferable implements Transferable {
	
	DefaultMutableTreeNode[] nodes;
	
	DataFlavor[] flavors;
	
	DefaultMutableTreeNode leadNode;
	
	public DataFlavor[] getTransferDataFlavors() { return flavors; }
	
	public boolean isDataFlavorSupported(DataFlavor df) { 
		for (int i = 0; i < flavors.length; i++) {
			if (flavors[i].equals(df)) return true;
		}
		return false; 
	}
	
	public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException, IOException {

		// MULTI_NODES_FLAVOR yields the node array. Any other flavor is asked of the lead node's
		// user object, even when the flavor came from another selected node, and fails when that
		// object is not Transferable.
		if (df.equals(DnDAbstractTreeHandler.MULTI_NODES_FLAVOR)) return nodes;
		
		if (leadNode != null) {
			Object obj = leadNode.getUserObject();
			if (obj instanceof Transferable) {
				Transferable t = (Transferable)obj;
				return t.getTransferData(df);
			}
		}
		throw new UnsupportedFlavorException(df);
	}
}
