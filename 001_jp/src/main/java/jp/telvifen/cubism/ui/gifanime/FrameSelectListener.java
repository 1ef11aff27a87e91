/*
 * Action listener for a frame's thumbnail toggle: a click calls select, which marks the toggle and
 * loads the frame's values into the parameter panel.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ボタン選択 */
class FrameSelectListener implements ActionListener {

	final FramePanel panel;
	private final AnimeFrame frame;

	FrameSelectListener(FramePanel panel, AnimeFrame frame) {
		this.panel = panel;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent ev) {
		frame.select();
	}

}
