/*
 * Passes the curve toggle's selected state to the timeline's following flag after printing a trace
 * line to standard output.
 */
package jp.lanlanex.movie.ui.timeline.header;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CurveActionListener implements ActionListener {
	final LeftHeaderPanel this_;

	CurveActionListener( LeftHeaderPanel this_ ) {
		this.this_ = this_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		System.out.printf( "xx scurve\t\t\t\t\t@@MvTimeLine_LeftHeader\n" );
		this_.owner.timeline.setFollowing( this_.curveButton.isSelected() );
	}
}
