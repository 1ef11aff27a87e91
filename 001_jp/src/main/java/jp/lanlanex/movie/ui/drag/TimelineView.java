/*
 * Holds the timeline model, creates the ruler panel and the DragController that RulerMouseHandler
 * hit-tests, and defines static layout values that TimelineRuler reads when placing the group
 * icon, the end label and the work-area bar.
 */
package jp.lanlanex.movie.ui.drag;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;

public class TimelineView implements TimelineStyle
{
	TimeLineModel host;

	/** Ruler panel */
	TimelineRuler header;

	/** Resolves the drag operation under the pointer */
	DragController handler;

	/**
	 * With minX 100, the group icon's x is 100 - 30 - 23 = 47.
	 */
	static int iconGap = 30;

	static int iconWidth = 23;

	static LDColor iconColor = LDColor.ICON;

	static int minOffset = -10;

	static int maxOffset = 200;

	/**
	 * Pixels between the end marker and its time label.
	 */
	static int labelOffset = 40;

	public static LDColor gradientTop = TimelineStyle.grayColor;

	public static LDColor gradientBottom = TimelineStyle.darkGrayColor;

	/**
	 * Height of the work-area bar, which is drawn from y 2; its gradient runs from gradientTop at
	 * y 2 to gradientBottom at y 8.
	 */
	public static int barHeight = 5;

	public TimelineView(final TimeLineModel host)
	{
		this.host = host;
		header = new TimelineRuler(this);
		handler = new DragController(this);
	}

	public JPanel getPanel()
	{
		return header;
	}
}
