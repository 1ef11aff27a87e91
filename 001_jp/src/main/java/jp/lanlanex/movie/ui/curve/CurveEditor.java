package jp.lanlanex.movie.ui.curve;

import javax.swing.JPanel;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.timeline.TimelineStyle;

/**
 * The viewport field is initialised before the constructor body runs, so CurvePanel and
 * CurveToolSelector can already reach it.
 */
public class CurveEditor implements TimelineStyle {

	TimeLineModel parent;
	CurvePanel panel;

	CurveToolSelector selector;

	public CurveViewport viewport = new CurveViewport(this);

	public CurveEditor(TimeLineModel parent) {
		this.parent = parent;
		panel = new CurvePanel(this);
		selector = new CurveToolSelector(this);
	}
	public JPanel getPanel() {
		return this.panel;
	}
	/**
	 * Both helpers go through FrameTime: frame number to key index, and key index back to frame
	 * number.
	 */
	public int findKeyIndex(IMvTrack track, int frame) {
		return track.getFrameIndex(new FrameTime(frame));
	}
	public int getKeyTime(IMvTrack track, int keyIndex) {
		return track.getTimeAt(keyIndex).getFrame();
	}
}
