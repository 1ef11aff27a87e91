/*
 * Action listener that passes each action event on to its owner panel's collapseAll; the panel
 * reference is its only state.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseAllActionListener implements ActionListener {
	final PartsTreePanel owner;
	
	CollapseAllActionListener(PartsTreePanel owner){
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt){
		owner.collapseAll();        
	}
}
