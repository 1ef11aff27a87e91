/*
 * Sends a PLAY_REPEAT_EVENT carrying the repeat checkbox's current selection, boxed as a Boolean,
 * each time the box fires.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepeatListener implements ActionListener{
	final PlayerPanel panel;

	/** コンストラクタ. */
	RepeatListener(PlayerPanel panel){
		this.panel=panel;
	}

	/** リピートを設定する。 */
	public void actionPerformed(ActionEvent e) {
		// リピート設定を行う。
		boolean b=panel.repeatBox.isSelected();
		panel.control.firePlayerEvent(new PlayerEvent(panel.control,PlayerEventType.PLAY_REPEAT_EVENT,b));
	}
}
