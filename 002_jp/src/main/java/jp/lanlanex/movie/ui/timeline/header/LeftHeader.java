/*
 * Owns the left header panel and the timeline reference that the panel's button listeners use.
 * setCurve prints a trace line and then sets the curve toggle's state.
 */
package jp.lanlanex.movie.ui.timeline.header;

import javax.swing.JPanel;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;

public class LeftHeader implements TimelineStyle {
	TimeLineModel timeline;
	LeftHeaderPanel headerPanel;
	
	public LeftHeader( TimeLineModel timeline ) {
		this.timeline = timeline;
		headerPanel = new LeftHeaderPanel( this, BACKGROUND_PAINT );
	}
	
	public JPanel getPanel() {
		return headerPanel;
	}
	
	public void setCurve( boolean s ) {
		System.out.printf( "curve\t\t\t\t\t@@MvTimeLine_LeftHeader\n" );
		headerPanel.curveButton.setSelected( s );
	}
}
