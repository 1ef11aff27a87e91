/*
 * Ruler panel that, while playback is stopped, draws a rounded gray badge showing the formatted
 * current time with a small pointer beneath it. The badge is centered over the current frame and
 * scrolls with the view. All values are read from the TimeLineModel on each paint.
 */
package jp.lanlanex.movie.ui.timeline.header;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;
import jp.lanlanex.movie.time.TimeFormatter;
import jp.lanlanex.ui.cursor.GradientPanel;
import jp.lanlanex.util.FontUtil;

public class TimeHeader implements TimelineStyle {
	TimeLineModel timeline;
	
	GradientPanel rulerPanel;

	public TimeHeader( TimeLineModel timeline, GradientPaint paint ) {
		this.timeline = timeline;
	    
		rulerPanel = new GradientPanel( paint ) {
			{
				setUp();
			}

			private void setUp() {
			}

			/* (非 Javadoc)
			 * @see jp.lanlanex.ui.cursor.GradientPanel#paintComponent(java.awt.Graphics)
			 */
			@Override
			public void paintComponent( Graphics g ) {
				super.paintComponent( g );
				MvScene scene = timeline.getScene();

				if(timeline!=null && scene != null) {
					Graphics2D g2 = (Graphics2D) g;
					int h = getHeight();
					double fps = timeline.getFps();
					int pos = timeline.getCurrentFrame();
					if ( ! timeline.isPlaying() ) {
						String s = TimeFormatter.format( fps, pos, true );
						// Width is estimated at 9 pixels per character plus 10 pixels of padding,
						// so an 8-character time gives a badge 82 pixels wide.
						int w = s.length() * 9 + 10;
						int ux = 5;
						int h2 = 16;
						int viewX = timeline.getView().getViewX();
						// Centers the badge: half the frame width and half the badge width are
						// taken from the x of the next frame, and viewX converts content x to
						// panel x. For example, with a next-frame x of 300, 10 pixels per frame, w
						// of 82 and viewX of 100, offsetX is 300 - 46 - 100 = 154.
						int offsetX = (int) (frameToX( pos + 1 ) - ( ( w + timeline.getPixelsPerFrame() ) / 2.0 ) - viewX);

						g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
						g.setColor( Color.GRAY );
						// The badge is 16 pixels tall and sits 3 pixels above the bottom edge. The
						// three lines below it form a pointer 5, 3 and 1 pixels wide in the bottom
						// three rows.
						g.fillRoundRect( offsetX, h - h2 - 3, w, h2, ux, ux );
						g.drawLine( offsetX + w / 2 - 2, h - 3, offsetX + w / 2 + 2, h - 3 );
						g.drawLine( offsetX + w / 2 - 1, h - 2, offsetX + w / 2 + 1, h - 2 );
						g.drawLine( offsetX + w / 2, h - 1, offsetX + w / 2, h - 1 );

						// Antialiasing is turned off again before the text is drawn, so only the
						// shapes are smoothed.
						g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
						g.setColor( Color.WHITE );
						g.setFont( FontUtil.getMonospacedFont(12) );
						g.drawString( s, offsetX + 10, h - 6 );
					}
				}
			}

			int frameToX(int frame) {
				return (int) timeline.frameToX( frame );
			}
		};
	}

	public JPanel getPanel() {
		return rulerPanel;
	}
}
