package jp.lanlanex.design.framework.update;

/**
 * 変更を通知するためのインターフェイス
 * 
 *
 */
public interface Refreshable {

	/**
	 * このオブジェクトの変更が発生した場合に呼ばれる。
	 * 
	 */
	public void refresh();

}
