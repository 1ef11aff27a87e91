/*
 * Copies the shy toggle's selected state into the timeline's locked flag whenever that button
 * fires.
 */
package jp.lanlanex.movie.ui.timeline.header;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurveCheckListener implements ActionListener {
	final LeftHeaderPanel this_;

	CurveCheckListener( LeftHeaderPanel this_ ) {
		this.this_ = this_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this_.owner.timeline.setLocked( this_.shyButton.isSelected() );
	}
}
