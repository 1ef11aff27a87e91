/*
 * Mouse listener that asks its owner panel to show its menu on every mouse press, whatever the
 * button or location.
 */
package jp.telvifen.cubism.ui.partsTree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**********************
 * メニューマウスリスナ
 */
class MenuMouseListener extends MouseAdapter{
final PartsTreePanel owner;
	
	MenuMouseListener(PartsTreePanel owner){
		this.owner = owner;
	}
@Override
public void mousePressed(MouseEvent e){       
              
 owner.showMenu();                              
    
}
  
}
