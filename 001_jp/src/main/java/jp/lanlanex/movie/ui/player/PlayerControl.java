/*
 * Owns the player control panel and relays its actions to registered PlayerListeners as
 * PlayerEvents whose source is this control. The panel and its listener classes reach back here
 * for firePlayerEvent and for the rateLocked flag, which RateListener checks before sending rate
 * events. setRepeat, setPlaying and selectQuality push the player's state into the panel.
 */
package jp.lanlanex.movie.ui.player;

import java.awt.Color;

import javax.swing.event.EventListenerList;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

/**
 * 再生ウインドウ上の再生コントロール.
 */
public class PlayerControl{
	/** 背景色. */
	final static Color background=ColorUtils.gray(200);	

	/**　再生コントロール.*/
	PlayerPanel panel;
	
	/** リスナー一覧. */
	EventListenerList listeners=new EventListenerList();;

	/** 
	 * 再生レート変更をロックするためのフラグ.
	 * (ロック中はレート変化イベントを発行しない)
	 */
	boolean rateLocked=false;
	
	// 制御////////////////////////////////////
	/** 
	 * コンストラクタ.
	 */
	public PlayerControl(){
		// The panel gets this control back so that its widgets can call firePlayerEvent.
		panel=new PlayerPanel(this);
	}

	// アクセサ/////////////////////////////////////////////
	/** コントロールパネルのコンポーネントを返す。 */
	public PlayerPanel getPanel(){
		return panel;
	}
	
	/** 再生イベントリスナーへの登録. */
	public void addPlayerListener(PlayerListener l){
		listeners.add(PlayerListener.class,l);
	}

	/**　リスナーを呼び出す */
	protected void firePlayerEvent(final PlayerEvent e){
		Object[] list=listeners.getListenerList();
		// The array holds class and listener pairs; walking it from the end notifies the most
		// recently added listener first.
		for (int i=list.length-2; i>=0; i-=2) {
			if (list[i] == PlayerListener.class) {
				((PlayerListener)list[i+1]).onPlayerEvent(e);
			}
		}
	}
	
	// パネル制御//////////////////////////////
	/** ループを選択する。*/
	public void setRepeat(boolean b){
		panel.repeatBox.setSelected(b);
	}
	
	/** 再生中に設定する */
	public void setPlaying(boolean playing){
		panel.playToggle.setSelected(playing);
		panel.setPlayIcon(playing);
	}
	
	/** 画質を選択する。 */
	public void selectQuality(int quality){
		// Picks the first item whose int value matches. With values 0 and 2, selectQuality(1)
		// matches nothing and leaves the selection unchanged.
		for(int i=0;i<panel.qualityBox.getItemCount();i++){
			QualityItem item=(QualityItem)panel.qualityBox.getItemAt(i);
			if(item.value==quality){
				panel.qualityBox.setSelectedIndex(i);
				return;
			}
		}
	}
}
