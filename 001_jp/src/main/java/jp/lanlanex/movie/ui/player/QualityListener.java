/*
 * When the quality box fires, sends a PLAY_QUALITY_EVENT whose data is the selected item's int
 * value boxed as an Integer, e.g. 2 for the second entry.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// 映像品質をセットする //////////////////////
/**
 * リスナ.
 */
class QualityListener implements ActionListener{
	final PlayerPanel panel;

	/** コンストラクタ。 */
	QualityListener(PlayerPanel panel){
		this.panel=panel;
	}

	/** 品質が設定されたら、再生エンジンに通知する。 */
	public void actionPerformed(ActionEvent e) {
		QualityItem item=(QualityItem)panel.qualityBox.getSelectedItem();
		panel.control.firePlayerEvent(new PlayerEvent(panel.control,PlayerEventType.PLAY_QUALITY_EVENT,item.value));
	}
}
