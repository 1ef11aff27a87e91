/*
 * Folder node for a PSD layer that has child layers. The superclass constructor calls
 * buildChildren, which turns each child layer into a node through PartsTreeNodes.createNode and
 * skips null results, so the whole subtree is built recursively when the node is constructed.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.graphics.IconFactory;

class LayerGroupNode extends AbstractGroupNode {
	private static final long serialVersionUID = 1L;


	public LayerGroupNode(PsdImportModel owner,PsdLayer layer){
		super(owner,layer);
	}
	

	@Override
	public void buildChildren(){
		PsdLayer[] ls = getLayer().getChildren();
		for(int i=0;i<ls.length;i++){
			PsdLayer layer = ls[i];
			
			DefaultMutableTreeNode node = PartsTreeNodes.createNode(owner, layer);
			if(node!=null) add(node);
		}
	}
	
	@Override
	public String toString(){
		return ((PsdLayer)getUserObject()).getName();
	}
	
	
	public PsdLayer getLayer(){
		return (PsdLayer)getUserObject();
	}
	
	
	 
 
	 public Icon getIcon(){
		 // The folder icon is created on first use and cached in the static
		 // PartsTreeNodes.blankIcon, which every group node shares.
		 if(PartsTreeNodes.blankIcon==null) PartsTreeNodes.blankIcon = IconFactory.getFolderIcon(); 
		  return PartsTreeNodes.blankIcon;
	 }
	
}
