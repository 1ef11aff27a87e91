/*
 * Lets an object report whether its value listeners can be changed and hand out the current
 * listeners.
 */
package jp.lanlanex.framework.property;

import jp.lanlanex.value.event.ValueListener;

public interface ListenerSource {

	/**
	 * リスナを変更できるかどうかを返す。
	 */
	public boolean isChangeable();
	
	/**
	 * @return 値の通知先リスナ
	 */
	public ValueListener[] getListeners();

}
