/*
 * Action listener that collapses every row of the owner panel's tree by handing the panel's tree
 * field to TreeUtil.collapseAll.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.TreeUtil;

class CollapseButtonListener implements ActionListener {

final PartsTreePanel owner;
	
  CollapseButtonListener(PartsTreePanel owner){
  	this.owner = owner;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt){
    TreeUtil.collapseAll(owner.tree);   
  }
  
}
