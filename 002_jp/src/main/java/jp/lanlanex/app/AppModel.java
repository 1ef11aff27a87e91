/*
 * Holds application-wide values under arbitrary keys and notifies listeners when
 * firePropertyChange replaces one. listeners maps a property id to an ArrayList of ValueListener,
 * and the null key holds listeners that are told about every property.
 */
package jp.lanlanex.app;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * アプリケーション共通のデータを保存する場所。
 * 特定の名前で値を保存できる。
 * 値が変更された時にはリスナーへ通知する。
 */
public abstract class AppModel {

	protected Clipboard clipboard;


	// values
	protected HashMap values = new HashMap();
	HashMap listeners = new HashMap();


	public AppModel() {
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	private JFrame frame;

	public JFrame getFrame() {
		System.out.printf("xxxxxxxx\t\t\t\t\t@@IAppModel\n");

		// In developer mode an unset frame is an error; otherwise null is returned.
		if (frame == null && DebugUtil.isDeveloperMode()) {
			throw new RuntimeException("Illegal State : ");
		}
		return frame;
	}

	public Object getProperty(Object key) {
		return values.get(key);
	}

	/**
	 * Stores val only when the key has no non-null value, then returns whichever value is now in
	 * effect.
	 */
	public Object getOrSetProperty(Object key, Object val) {
		Object obj = values.get(key);
		if (obj == null) {
			values.put(key, val);
			return val;
		} else {
			return obj;
		}
	}

	public void firePropertyChange(Object id, Object val, boolean adjusting) {
		Object oldValue = values.get(id);
		// The value is stored before any listener runs, so a listener reading getProperty sees the
		// new value; each listener gets its own event carrying the old value.
		values.put(id, val);
		// 特定Propのリスナーを実行
		ArrayList list = (ArrayList)listeners.get(id);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ValueListener l = (ValueListener)list.get(i);
				l.valueChanged(new ValueEvent(this,
						oldValue,
						val,
						adjusting));
			}
		}
		// 汎用リスナーを実行
		list = (ArrayList)listeners.get(null);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ValueListener l = (ValueListener)list.get(i);
				l.valueChanged(new ValueEvent(this,
						oldValue,
						val,
						adjusting));
			}
		}
	}
}
