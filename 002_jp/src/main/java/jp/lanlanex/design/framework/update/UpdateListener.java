package jp.lanlanex.design.framework.update;

/**
 * 汎用的変更通知のために変更発行・受理の間を中継するオブザーバ。<br>
 * Observerパターンでの使用を想定
 *
 */
public interface UpdateListener {

	/**
	 * 更新イベント。
	 * 設計の変更発行から更新を受理した場合に呼び出される
	 * 
	 * @param source 変更情報が通知されるオブジェクト
	 */
	public void onUpdate( Refreshable source );
	
}
