/*
 * Base tree node for single entries: it never accepts children, always reports itself as a leaf,
 * and uses its user object's toString as its label, so that object must not be null.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.tree.DefaultMutableTreeNode;

abstract class AbstractLeafNode extends DefaultMutableTreeNode{
	private static final long serialVersionUID = 1L;

	
	
	@Override
	public boolean getAllowsChildren(){
		return false;
	}
	
	@Override
	public boolean isLeaf(){
		return true;
	}
	
	/**
	 * コンストラクタ
	 * @param userObject
	 */
	public AbstractLeafNode(Object userObject){
		setUserObject(userObject);		
	}
	
	
	
	
	/**
	 * toString
	 */
	@Override
	public String toString(){
		return getUserObject().toString();
	}

	
	
}
