/*
 * Mouse listener that confirms the source dialog on a double click. Single clicks only change the
 * list selection.
 */
package jp.telvifen.cubism.ui.psdSource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SourceDoubleClickListener extends MouseAdapter {
	
	final SourceSelectorDialog dialog;
	
	SourceDoubleClickListener(SourceSelectorDialog parent){
		this.dialog = parent;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
    	if (e.getClickCount() == 2) {
    		dialog.confirm();
    	}
    }

}
