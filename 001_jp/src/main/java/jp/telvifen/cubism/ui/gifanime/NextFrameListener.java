/*
 * Adds a frame after the selected one, copies the selected frame's parameter values and view into
 * it, then redraws the copy and selects it.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 次のフレーム追加 */
class NextFrameListener implements ActionListener {

	final FramePanel panel;

	NextFrameListener(FramePanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent ev) {
		int index = panel.selectedIndex();
		AnimeFrame test = panel.addFrame(index + 1);
		// The source frame stays at index, because the new frame was inserted at index + 1.
		AnimeFrame lastFrame = panel.frames.get(index);
		test.copyFrom(lastFrame);
		test.refreshThumbnail();
		test.select();
	}

}
