/*
 * Holds the timeline model and creates the PlayheadLabel, which reads the model through this
 * object's host field; getPanel hands the label out for layout.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.GradientPaint;

import javax.swing.JPanel;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;

/**
 * 再生スクラバーのViewクラスです。
 */
public class ScrubberView implements TimelineStyle
{
	TimeLineModel host;

	PlayheadLabel panel;

	public ScrubberView(final TimeLineModel host, final GradientPaint paint)
	{
		this.host = host;
		panel = new PlayheadLabel(this, paint);
	}

	public JPanel getPanel()
	{
		return panel;
	}

}
