/*
 * Zoom-out button: it selects the frame first, then multiplies its zoom by 1.2 (for example 0.833
 * becomes 1.0), which widens the rendered region, and redraws the thumbnail.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 縮小 */
class ZoomOutListener implements ActionListener {

	final FramePanel panel;
	private final AnimeFrame frame;

	ZoomOutListener(FramePanel panel, AnimeFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ev) {
		// 選択してから
		frame.select();
		frame.zoomBy(1.0 / 1.2);
		frame.refreshThumbnail();
	}

}
