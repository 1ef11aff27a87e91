package jp.lanlanex.movie.ui.player;

// イベント情報 //////////////////////////////////
/**
 * 再生イベントの種類.
 */
public enum PlayerEventType{
	/** 再生イベント. */
	PLAY_EVENT,
	/** 停止イベント. */
	STOP_EVENT,
	/** ステップ前送イベント. */
	STEP_FORE_EVENT,
	/** ステップ後送イベント. */
	STEP_BACK_EVENT,
	/** 前送イベント. */
	FORE_EVENT,
	/** 後送イベント. */
	BACK_EVENT,
	/** 再生レートイベント. */
	PLAY_RATE_EVENT,
	
	/** 再生品質イベント. */
	PLAY_QUALITY_EVENT,
	
	/** リピート設定(繰り返し再生）イベント. */
	PLAY_REPEAT_EVENT;
}
