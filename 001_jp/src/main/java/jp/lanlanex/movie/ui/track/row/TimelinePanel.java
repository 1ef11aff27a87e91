/*
 * Paints one keyframe row of the timeline and sends its mouse events to the row's handler.
 * paintComponent fills the row gradient, paints the selected time ranges that cover this row,
 * shades the track's span and marks each keyframe near the view. It then shades the area outside
 * the model's pixel width and, when enabled, draws the effect's label. Horizontal positions come
 * from the shared TimeLineModel, so zoom and scrolling apply to every layer.
 */
package jp.lanlanex.movie.ui.track.row;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackView;
import jp.lanlanex.util.ScrollSupport;

/**
 * タイムラインのパネルです。
 */
class TimelinePanel extends JPanel implements TrackView {
	public TimelinePanel(KeyframeTrackRow owner) {
		super();
		this.owner = owner;


		//レイアウト
		initLayout();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2D = (Graphics2D)g;
		Shape clip = g2D.getClipBounds();
		TimeLineModel model = owner.editor.getEditor();
		// Fixed 100 px offset before frame 0, used by the track span and by the outside shading.
		int leftMargin = 100;
		int duration = model.getDuration();
		double zoom = model.getZoom();
		int width = getWidth();
		int height = getHeight();
		Rectangle viewRect = model.getViewBounds();
		int pixelDuration = model.getPixelWidth();
		model.getEndFrame();

		// Keys are drawn up to 20 px beyond either edge of the visible bounds, so markers
		// straddling an edge are not dropped.
		int minX = viewRect.x - 20;
		int maxX = viewRect.x + viewRect.width + 20;


		int start = owner.track.getStart();
		int trackDuration = owner.track.getDuration();
		// Example: start 10 at zoom 2 gives x1 = 100 + 20 = 120, and a duration of 5 gives width
		// x2 = 10; ceil rounds partial pixels up.
		int x1 = (int)(leftMargin + (start * zoom));
		int x2 = (int)Math.ceil(trackDuration * zoom);

		//背景の描画
		g2D.setPaint(owner.gradient);
		g2D.fillRect(0, 0, getWidth(), getHeight());

		// 枠の描画
		{
			// Highlights are painted before the track span, so the span's fill lies over them.
			paintHighlights(g2D, model);
			int pad = 0;
			java.awt.geom.Rectangle2D.Double rect;
			rect = new Rectangle2D.Double(x1 - pad
					, 0
					, x2 + pad * 2
					, getHeight());
			g2D.setPaint(new Color(268435456, true));
			g2D.fill(rect);

			g2D.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);


			int minRad = 1;
			int maxRad = 4;
			// The horizontal radius is half the zoom, clamped to 1 to 4: zoom 3 gives 1.5,
			// truncated to 1, and zoom 10 gives 5, clamped to 4.
			int rad = (int)((zoom / 2) > maxRad ? maxRad : zoom / 2);
			if(rad < minRad) rad = minRad;
			int radH = maxRad;
			// The vertical radius stays 4 at any zoom, so markers become narrow ellipses when
			// zoomed out.
			int radV = maxRad;
			int[] keys = owner.attr.getKeyFrames();
			int cx;
			start = owner.track.getStart();
			for (int i = 0; i < keys.length; i++) {
				int frame = owner.track.getTimeAt(keys[i]).getFrame();
				cx = (int)model.frameToX(frame);

				if (minX <= cx && cx <= maxX) {
					// Keys before the track start or after its end frame are drawn as outlines,
					// keys inside as filled ovals; both are centred half a zoom step right of the
					// frame's x.
					if(frame < owner.track.getStart() ||
							owner.track.getEndFrame() < frame) {
						g.setColor(Color.PINK);
						// The outline is one pixel smaller than the filled oval because drawOval
						// covers one more pixel in each direction than fillOval.
						g2D.drawOval((int)(cx + zoom / 2 - rad),
								height / 2 - radV,
								(rad * 2) - 1,
								(radV * 2) - 1);
					} else {
						g.setColor(Color.MAGENTA);
						g2D.fillOval((int)(cx + zoom / 2 - rad),
								height / 2 - radV,
								rad * 2,
								radV * 2);
					}
				}
			}
			// Antialiasing is switched back off, so the span outline and the later fills are drawn
			// without it.
			g2D.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);

			g2D.setColor(new Color(1073741824, true));
			g2D.draw(rect);

		}

		// 表示範囲外の塗りつぶし
		g2D.setColor(new Color(-2130706433, true));
		// Shades the left margin and everything right of leftMargin + pixelDuration.
		g2D.fillRect(0, 0, leftMargin, getHeight());
		g2D.fillRect(leftMargin + pixelDuration, 0, getWidth(), getHeight());

		if (KeyframeTrackRow.SHOW_NAME) {
			g.setFont(KeyframeTrackRow.NAME_FONT);
			g.setColor(new Color(1073741824, true));
			// The label sits 80 px right of minX and 4 px above the bottom edge.
			g.drawString(owner.attr.getLabel(), minX + 80, height - 4);
		}
		g2D.setColor(Color.BLACK);
	}
	/**
	 * Selected ranges are in frames horizontally and row indices vertically; a range covers this
	 * row when y <= index < y + h, so y 2 and h 3 cover rows 2, 3 and 4.
	 */
	private void paintHighlights(Graphics2D g2D, TimeLineModel model) {
		LDRect[] ranges = owner.editor.getEditor().getTimeController().getSelectedRects();

		if(ranges != null) {
			for (int i = 0; i < ranges.length; i++) {
				int x = ranges[i].x;
				int width = ranges[i].width;
				int y = ranges[i].y;
				int h = ranges[i].height;
				if(y <= owner.index && owner.index < y + h){
					int min = (int)model.frameToX(x);
					// frameToX of x + width gives the exclusive right edge of the highlight.
					int max = (int)model.frameToX(x + width);
					g2D.setColor(KeyframeTrackRow.TRANSPARENT_WHITE_ALT);

					g2D.fillRect(min, 0, max - min, getHeight());
				}
			}
		}
	}
	private void initLayout() {
		ScrollSupport.enableAutoscroll(this);
		// The dispatcher is constructed with this panel and the row's mouse handler, and no
		// reference to it is kept.
		new MouseDispatcher(this, owner.mouseHandler);
	}
	final KeyframeTrackRow owner;

}
