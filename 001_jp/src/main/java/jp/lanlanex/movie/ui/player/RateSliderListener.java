/*
 * Turns slider moves into PLAY_RATE_EVENTs by dividing the value returned by the slider's adjust
 * by 100, so 150 becomes rate 1.5; unlike RateListener, it does not check rateLocked.
 */
package jp.lanlanex.movie.ui.player;

import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

/** 速度スライダを操作する。 */
class RateSliderListener implements SlidableListener{
	final PlayerPanel panel;

	/** コンストラクタ。 */
	RateSliderListener(PlayerPanel panel){
		this.panel=panel;
	}

	/* ビデオ速度変更。 */
	@Override
	public void valueChanged(SlidableEvent source, Object newValue,
			boolean sourceFlag, boolean targetFlag) {
		double rate=panel.rateSlider.adjust(newValue, sourceFlag)/100.0;
		panel.control.firePlayerEvent(new PlayerEvent(panel.control,PlayerEventType.PLAY_RATE_EVENT,rate));
	}
}
