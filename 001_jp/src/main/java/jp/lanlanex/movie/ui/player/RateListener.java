/*
 * Sends the selected item's rate, boxed as a Double, as a PLAY_RATE_EVENT whenever the rate box
 * fires, except while PlayerControl's rateLocked is set, in which case the change is dropped.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////
/**
 * リスナ.
 */
class RateListener implements ActionListener{
	final PlayerPanel panel;

	/** コンストラクタ。 */
	RateListener(PlayerPanel panel){
		this.panel=panel;
	}

	/** 速度が設定されたら、再生エンジンに通知する。 */
	public void actionPerformed(ActionEvent e) {
		if(panel.control.rateLocked){
			// 設定をロック中なら何もしない。
			return;
		}
		RateItem item=(RateItem)panel.rateBox.getSelectedItem();
		panel.control.firePlayerEvent(new PlayerEvent(panel.control,PlayerEventType.PLAY_RATE_EVENT,item.rate));
	}
}
