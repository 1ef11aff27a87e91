/*
 * Paints a time label for the frame given by host.getLength(), but only while the host is not
 * playing. The label is a gray rounded box with a small pointer under it, placed over that frame's
 * position on the timeline and shifted by the view's scroll offset. ScrubberView supplies the host
 * model.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jp.lanlanex.movie.time.TimeFormatter;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.FontUtil;

/**
 * Playheadの時間を表示するラベルです
 */
class PlayheadLabel extends GradientPanel
{
	final ScrubberView owner;

	public PlayheadLabel(final ScrubberView owner, final GradientPaint back)
	{
		super(back);
		this.owner = owner;
		init();
	}

	private void init()
	{
	}

	@Override
	public void paintComponent(final Graphics g1)
	{
		super.paintComponent(g1);
		final MvScene scene = owner.host.getScene();
		if (owner.host == null || scene == null)
			return;

		final Graphics2D g = (Graphics2D) g1;
		final int height = getHeight();
		double fps = owner.host.getFps();
		int currentFrame = owner.host.getLength();

		if (!owner.host.isPlaying())
		{
			String time = TimeFormatter.format(fps, currentFrame, true);
			// Width estimate of 9 pixels per character plus 10 of padding: an 11-character time
			// gives 109.
			int timeWidth = time.length() * 9 + 10;
			int lb = 5;
			int lh = 16;
			int offset = owner.host.getView().getScrollOffset();
			// Starts from the x of the next frame, steps back by half of the label width plus the
			// zoom value, then subtracts the scroll offset.
			int lx = (int) (frameToX(currentFrame + 1) - (timeWidth + owner.host.getZoom()) / 2 - offset);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.GRAY);
			g.fillRoundRect(lx, height - lh - 3, timeWidth, lh, lb, lb);

			// Three rows of width 5, 3 and 1 pixels below the box form a small downward pointer at
			// the label's centre.
			g.drawLine(lx + timeWidth / 2 - 2, height - 3, lx + timeWidth / 2 + 2, height - 3);

			g.drawLine(lx + timeWidth / 2 - 1, height - 2, lx + timeWidth / 2 + 1, height - 2);
			g.drawLine(lx + timeWidth / 2, height - 1, lx + timeWidth / 2, height - 1);
			// Antialiasing is switched back off before the text is drawn.
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setColor(Color.WHITE);
			g.setFont(FontUtil.getDefaultFont(12));
			g.drawString(time, lx + 10, height - 6);
		}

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
}
