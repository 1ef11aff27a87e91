/*
 * Handles mouse events on the bound graph. Leaving the panel clears the editor's cursor position.
 * Releasing the button snaps the pointer position to a value, then toggles a bound there: it
 * removes the bound if one sits at exactly that value and adds one otherwise.
 */
package jp.telvifen.cubism.ui.newRange;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import jp.lanlanex.framework.range.Bound;

class BoundGraphMouseAdapter extends MouseAdapter{

	final BoundGraphPanel owner;

	BoundGraphMouseAdapter(BoundGraphPanel panel){
		super();
		this.owner = panel;
	}

	public void mouseExited(MouseEvent e){
		// -1 makes the panel's paint skip drawing the cursor.
		this.owner.owner.cursorX = -1;
		owner.repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e){
		
	}

	// toggles a bound at the clicked value
	public void mouseReleased(MouseEvent e){
		this.owner.owner.cursorX = e.getX();
		double val = this.owner.toValue(owner.owner.cursorX);
		val = this.owner.snapToValue(val);

		if ( isBoundAt(val) ){
			this.owner.owner.range.remove( new Bound(val) );
		}else{
			this.owner.owner.range.add( new Bound(val) );
		}

		owner.repaint();
	}

	/**
	 * Compares doubles with ==, so a bound counts only when its value matches the snapped value
	 * exactly.
	 */
	private boolean isBoundAt(double val){
		Iterator iterator = owner.owner.bounds.iterator();
		while ( iterator.hasNext() ){
			if ( ((Bound) iterator.next()).getDoubleValue() == val ) return true;
		}

		return false;
	}
}
