/*
 * On a double click, calls showSettings on the main dialog's owning UI; all other click counts are
 * ignored.
 */
package jp.telvifen.cubism.ui.newRange;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RangeDoubleClickListener extends MouseAdapter{


	RangeDoubleClickListener(RangeMainDialog rangeMainDialog){
		super();
		this.owner = rangeMainDialog;
	}


	final RangeMainDialog owner;

	public void mouseClicked(MouseEvent e){
		if (e.getClickCount() == 2){
			owner.owner.showSettings();
		}
	}
}
