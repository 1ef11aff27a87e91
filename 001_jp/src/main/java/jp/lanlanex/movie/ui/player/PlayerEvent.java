/*
 * Carries a PlayerEventType and an optional payload: null for button actions, an Integer for
 * quality, a Double for rate and a Boolean for repeat.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.AWTEvent;

/**
 * プレイヤーコントロールパネル状態変化イベント.
 * 再生コントロールの変化を通知するためのイベント。
 */
public class PlayerEvent extends AWTEvent{
	PlayerEventType type;
 	Object data;
	
	// 制御///////////////////////
	/** コンストラクタ。 */
	public PlayerEvent(Object src,PlayerEventType type,Object data){
		super(src, 2000);
		this.type=type;
		this.data=data;
	}

	// アクセサ//////////////////
	/** イベントデータ（対象に応じた付加情報）を返す。 */
	public Object getData(){
		return data;
	}

	/** イベントの種類を返す。 */
	public PlayerEventType getType(){
		return type;
	}
}
