/*
 * Base tree node for groups in an imported PSD model. It always shows as an expandable folder, and
 * it fills in its own children once, during construction, by calling the subclass's buildChildren.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.telvifen.cubism.ui.meshedit.PsdImportModel;

abstract class AbstractGroupNode extends DefaultMutableTreeNode{
	private static final long serialVersionUID = 1L;
	
	
	PsdImportModel owner;
	
	
	
	@Override
	public boolean getAllowsChildren(){
		return true;
	}
	
	@Override
	public boolean isLeaf(){
		return false;
	}
	
	
	
	/**
	 * コンストラクタ
	 * @param obj
	 */
	public AbstractGroupNode(PsdImportModel owner,Object obj){
		setUserObject(obj);
		// owner is set before buildChildren runs because subclasses create their children from it.
		// Subclass field initializers have not run yet at that point, so buildChildren may rely
		// only on owner and the user object.
		this.owner = owner;
		buildChildren();
	}
	
	public abstract void buildChildren();
	
	
}
