/*
 * Action listener that calls its owner panel's refreshSafely for each action event it receives.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

final PartsTreePanel owner;
	
  RefreshActionListener(PartsTreePanel owner){
  	this.owner = owner;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt){
    owner.refreshSafely();   
  }
  
}
