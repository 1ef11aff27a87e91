/*
 * Action listener that passes each action event on to its owner panel's expandAll, so one click
 * expands the panel's tree.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/********************************************
 * ＜全展開＞
 */
class ExpandAllActionListener implements ActionListener
{

final PartsTreePanel owner;
	
  ExpandAllActionListener(PartsTreePanel owner){
  	this.owner = owner;
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    owner.expandAll(); 
  }
}
