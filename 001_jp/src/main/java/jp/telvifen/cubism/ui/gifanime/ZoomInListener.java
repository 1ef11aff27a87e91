/*
 * Zoom-in button: it selects the frame first, then divides its zoom by 1.2 (for example 1.0
 * becomes 0.833) and redraws the thumbnail.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 拡大 */
class ZoomInListener implements ActionListener {

	final FramePanel panel;
	private final AnimeFrame frame;

	ZoomInListener(FramePanel panel, AnimeFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ev) {
		// 選択してから
		frame.select();
		frame.zoomBy(1.2 / 1.0);
		frame.refreshThumbnail();
	}

}
