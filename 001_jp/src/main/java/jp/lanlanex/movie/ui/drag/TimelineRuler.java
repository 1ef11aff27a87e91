/*
 * Paints the timeline ruler from the TimeLineModel: shaded areas outside the duration, minor and
 * major ticks with time labels, the end marker, the group icon, the playhead and the work-area
 * bar. computeTickSteps picks the two tick spacings and the fade of the minor ticks from zoom and
 * fps. Mouse events go through RulerMouseHandler, which shares activeTool and editSession with
 * this panel, and wheel events go to RulerWheelListener.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;

import a.MovieStrings;
import resources.MovieLibRes;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.graphics.image.LazyUrlIcon;
import jp.lanlanex.movie.time.TimeFormatter;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.ScrollSupport;
import jp.lanlanex.util.UtURL;

class TimelineRuler extends JPanel
{
	/**
	 * Set by RulerMouseHandler between press and release; paint reads it to fill the group icon
	 * during a TrackGroupDragState.
	 */
	DragState activeTool;

	/**
	 * Undo snapshot taken on press, to which the handler attaches the finished edit.
	 */
	StateMemento editSession;

	LazyUrlIcon startImage;

	LazyUrlIcon endImage;

	final TimelineView owner;

	public TimelineRuler(final TimelineView owner)
	{
		super();
		this.owner = owner;
		init();
	}

	private void init()
	{
		setOpaque(false);
		ScrollSupport.enableAutoscroll(this);
		startImage = new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),
				"jp_lanlanex_movie_ui_timeline_header_picts/workspace_start.png"), 17, 14);
		endImage = new LazyUrlIcon(UtURL.getResource(MovieLibRes.getResourceBase(),
				"jp_lanlanex_movie_ui_timeline_header_picts/workspace_end.png"), 17, 14);

		new MouseDispatcher(this, new RulerMouseHandler(this));

		addMouseWheelListener(new RulerWheelListener(this));
	}

	@Override
	public void paintComponent(final Graphics g)
	{
		final MvScene scene = owner.host.getScene();
		if (owner.host == null || scene == null)
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		final Rectangle cr = g.getClipBounds();

		g.setFont(FontUtil.getDefaultFont(12));
		int rightEdge;

		int height = getHeight();
		// The timeline content starts 100 pixels from the left; the white divider and the group
		// icon are placed relative to this.
		int minX = 100;
		int maxX;

		final int cutLength = owner.host.getDuration();
		double zoom = owner.host.getZoom();
		double fps = owner.host.getFps();
		double length = cutLength / owner.host.getFps();

		final int pixelWidth = owner.host.getPixelWidth();
		maxX = minX + pixelWidth;
		// The shaded area reaches 800 pixels past the end of the duration, or the panel width if
		// that is larger.
		rightEdge = maxX + 800;
		if (rightEdge < getWidth())
		{
			rightEdge = getWidth();
		}
		int f1;
		int f2;
		int a;

		f1 = owner.host.getLength();
		int[] framePerSecs = computeTickSteps(zoom, fps);

		// Translucent black shading to the left of minX and past the end of the duration.
		g.setColor(new Color(0x18000000, true));
		g.fillRect(0, 0, minX, getHeight());
		g.fillRect(minX + pixelWidth, 0, rightEdge - (minX + pixelWidth), getHeight());

		a = framePerSecs[2];
		// Black with the alpha from computeTickSteps, so the minor ticks fade in as zoom
		// approaches the next finer step.
		g.setColor(new Color(a << 24, true));
		// Minor ticks every lastFps frames, 8 pixels tall; those left of the clip are skipped and
		// the loop stops past its right edge.
		for (int x = 0, x2; x < cutLength; x += framePerSecs[1])
		{
			x2 = frameToX(x);
			if (x2 < cr.x)
				continue;
			if (cr.getMaxX() < x2)
				break;
			g.drawLine(x2, getHeight() - 8, x2, getHeight());
			String time = TimeFormatter.format(fps, x, false);
			g.drawString(time, x2 + 3, getHeight() - 2);
		}

		// Major ticks every currentFps frames, 14 pixels tall, drawn after the minor ones so they
		// paint over them where the two coincide.
		g.setColor(TimelineStyle.darkGray);
		for (int x = 0, x2; x < cutLength; x += framePerSecs[0])
		{
			x2 = frameToX(x);
			if (x2 < cr.x)
				continue;
			if (cr.getMaxX() < x2)
				break;
			g.drawLine(x2, getHeight() - 14, x2, getHeight());
			String time = TimeFormatter.format(fps, x, false);
			g.drawString(time, x2 + 3, getHeight() - 2);
		}

		g.setColor(TimelineStyle.white);
		g.drawLine(minX, 0, minX, getHeight());

		g.setColor(new LDColor(0xffaaaaaa));
		// End marker: a 2-pixel bar at frame cutLength, labelled labelOffset pixels to its right
		// with the end time and frame count.
		f2 = cutLength;
		int x = frameToX(f2);
		String endTime = TimeFormatter.format(fps, f2, true);
		g.fillRect(x, 0, 2, getHeight());
		g.setColor(Color.BLACK);
		g.drawString(String.format(MovieStrings.lookup("MOVI-0103"), endTime, cutLength), x
						+ TimelineView.labelOffset,
				getHeight() - 2);

		if (scene.getRootTrack().getChildren().length > 0)
		{
			// The icon is drawn only when the root track has children, and it is filled while a
			// TrackGroupDragState is active.
			final boolean hasGroupAction = activeTool instanceof TrackGroupDragState;
			g.setColor(TimelineView.iconColor);
			int iconX = minX - TimelineView.iconGap - TimelineView.iconWidth;
			int iconY = height - 14 - 2;
			if (hasGroupAction)
			{
				g.fillRoundRect(iconX, iconY, TimelineView.iconWidth + 1, 14, 4, 4);
			}
			else
			{
				g.drawRoundRect(iconX, iconY, TimelineView.iconWidth, 14, 4, 4);
			}

			Icon igc = IconFactory.groupIcon();
			igc.paintIcon(this, g, iconX + 4, iconY + 14 / 2 - igc.getIconHeight() / 2);
		}

		if (!owner.host.isPlaying())
		{
			g.setColor(owner.host.getBackgroundColor());
			int value1 = f1;
			// The playhead is drawn at frame f1 in the model's background colour; above zoom 2.0
			// the next frame's x also gets a line, and a top line joins the two.
			int x1 = frameToOffset(value1);
			g.drawLine(x1, 0, x1, getHeight());

			if (owner.host.getZoom() > 2.0)
			{
				int x2 = frameToX(f1 + 1);
				g.drawLine(x2, 0, x2, getHeight());
				g.drawLine(x1, 0, x2, 0);
			}
		}

		int startValue = owner.host.getOffset();
		int endValue = owner.host.getSelectedFrame(true);
		// The work area runs from getOffset() to getSelectedFrame(true) inclusive: the start icon
		// ends 1 pixel past scx, the end icon begins at the x of the frame after the end, and the
		// gradient bar fills the space between.
		int scx = frameToX(startValue);
		startImage.paintIcon(owner.header, g, scx - startImage.getIconWidth() + 1, 0);
		int ecx = frameToX(endValue + 1);
		endImage.paintIcon(owner.header, g, ecx, 0);
		((Graphics2D) g).setPaint(new GradientPaint(0f,
				2f,
				TimelineView.gradientTop,
				0f,
				8f,
				TimelineView.gradientBottom));
		g.fillRect(scx, 2, ecx - scx, TimelineView.barHeight);
	}

	/**
	 * １フレーム毎の座標
	 * @param frame
	 * @return
	 */
	int frameToX(final int frame)
	{
		return (int) owner.host.frameToX(frame);
	}

	/**
	 * フレームを画面上の座標へ変換します
	 * 
	 * @param frame
	 * @return
	 */
	int frameToOffset(final int frame)
	{
		// Same conversion as frameToX.
		return (int) owner.host.frameToX(frame);
	}

	/**
	 * 指定したズーム率に適した目盛り間隔を返します。
	 * Entryは頂点Frame,下位区間Frame,下位区間透過率(0‾255)の順
	 * @return
	 */
	private int[] computeTickSteps(final double zoom, final double fps)
	{
		// Target tick spacing in frames: 200 divided by zoom, so zoom 10 asks for at least 20
		// frames between major ticks.
		double wanted = 200 / zoom;

		final int[] SEC_FACTORS = { 1, 5, 15, 30 };
		final int[] MINUTE_FACTORS = { 1, 2, 4, 8, 16 };

		int[] FRAME_FACTORS;
		// Exact double comparisons; any other rate, such as 25, takes the halving branch below.
		if (fps == 29.97d || fps == 30d)
		{
			FRAME_FACTORS = new int[] { 1, 5, 15 };
		}
		else if (fps == 60d)
		{
			FRAME_FACTORS = new int[] { 1, 5, 15, 30 };
		}
		else if (fps == 24d)
		{
			FRAME_FACTORS = new int[] { 1, 3, 6, 12 };
		}
		else if (fps == 15d || fps == 10d)
		{
			FRAME_FACTORS = new int[] { 1, 5 };
		}
		else if (fps == 12d)
		{
			FRAME_FACTORS = new int[] { 1, 3, 6 };
		}
		else
		{
			// For fps 25 the halvings go 25, 12, 6, 3, 1, so num is 4 and the factors become {1,
			// 3, 6, 12}; fps below 2 gives {1}.
			int num = 0;
			int currentFps = (int) fps;
			for (; currentFps > 1; currentFps /= 2)
			{
				num++;
				if (num >= 100)
					break;
			}
			if (num == 0)
				num = 1;
			FRAME_FACTORS = new int[num];

			currentFps = (int) fps;
			for (int i = 0; i < num - 1; i++)
			{
				currentFps /= 2;
				FRAME_FACTORS[num - i - 1] = currentFps;
			}

			FRAME_FACTORS[0] = 1;
		}

		// Candidates in ascending order: frame factors, then 1, 5, 15 and 30 times fps, the same
		// times fps*60, and 1 to 16 times fps*3600.
		int[] currentList = new int[FRAME_FACTORS.length + SEC_FACTORS.length * 2	+ MINUTE_FACTORS.length];
		
		int cc = 0;
		for (int i = 0; i < FRAME_FACTORS.length; i++)
		{
			currentList[cc++] = FRAME_FACTORS[i];
		}
		for (int i = 0; i < SEC_FACTORS.length; i++)
		{
			currentList[cc++] = (int) (SEC_FACTORS[i] * fps);
		}
		for (int i = 0; i < SEC_FACTORS.length; i++)
		{
			currentList[cc++] = (int) (SEC_FACTORS[i] * fps * 60);
		}

		for (int i = 0; i < MINUTE_FACTORS.length; i++)
		{
			currentList[cc++] = (int) (MINUTE_FACTORS[i] * fps * 3600);
		}

		// currentFps becomes the first candidate at or above wanted, and lastFps the one before
		// it. If the first or no candidate qualifies, both are the same value.
		int i = 0;
		int currentFps = currentList[currentList.length - 1];
		for (; i < currentList.length; i++)
		{
			currentFps = currentList[i];
			if (wanted <= currentFps)
			{
				break;
			}
		}
		int lastFps;
		if (i < 1)
		{
			lastFps = currentFps;
		}
		else if (i >= currentList.length)
		{
			lastFps = currentFps;
		}
		else
		{
			lastFps = currentList[i - 1];
		}

		// At fps 30 and zoom 10, wanted is 20, currentFps 30 and lastFps 15, so rate is 255*10/15
		// = 170 and alpha is 32+170*223/255 = 180; the result is clamped to 0-255.
		int rate = (int) (255 * (currentFps - wanted)
				/ (currentFps - lastFps));
		int alpha = 32 + rate * (255 - 32) / 255;
		if (alpha < 0)
			alpha = 0;
		else if (alpha > 255)
			alpha = 255;
		return new int[] { currentFps, lastFps, alpha };
	}
}
