/*
 * Holds the timeline model and the ShyTogglePanel. setShy sets shyButton's selected state from
 * code, and getPanel exposes the panel for layout.
 */
package jp.lanlanex.movie.ui.drag;

import javax.swing.JPanel;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;

public class ShyToggleView implements TimelineStyle
{
	TimeLineModel host;

	ShyTogglePanel panel;

	public ShyToggleView(final TimeLineModel host)
	{
		this.host = host;
		panel = new ShyTogglePanel(this, TimelineStyle.headerPaint);
	}

	public JPanel getPanel()
	{
		return panel;
	}
	
	public void setShy(boolean source)
	{
		panel.shyButton.setSelected(source);
	}

}
