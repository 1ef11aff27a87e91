/*
 * Holds an untyped key-value map and notifies ValueListeners whenever a value is put. Listeners
 * registered for that key hear first, then those registered under the null key. The constructor
 * also takes the system clipboard.
 */
package jp.lanlanex.app;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.util.DebugUtil;

/**
 * アプリケーションの状態を表現するクラスです。
 * モデルは、どんなアプリであっても「値」を保持するモデルです。
 */
public abstract class AppModel {
		/**
		 * システムクリップボード
		 */
		protected java.awt.datatransfer.Clipboard clipboard;

		protected HashMap values = new HashMap();
		/**
		 * Maps a key to an ArrayList of ValueListeners; the null key holds the listeners that hear
		 * every change.
		 */
		HashMap listeners = new HashMap();
		
		private JFrame frame;		
		public AppModel() {
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		}		
		
		public JFrame getFrame() {
			System.out.printf("xxxxxxxx\t\t\t\t\t@@IAppModel\n");
			// In developer mode a missing frame raises an exception instead of returning null.
			if (frame == null && DebugUtil.isDeveloperMode())
				throw new RuntimeException("Illegal State : ");
			return frame;
		}

		public Object getValue(Object key) {
			return values.get(key);
		}
		
		public Object getOrPut(Object key, Object value) {
			Object v = values.get(key);
			// A key mapped to null counts as absent, so value is stored over it.
			if (v == null) {
				values.put(key, value);
				return value;
			}
			else {
				return v;
			}
		}
		
		public void putValue(Object key, Object newValue, boolean valueChanging) {
			Object oldValue = values.get(key);
			// The value is stored before notifying, so listeners calling getValue already see
			// newValue; each listener gets its own event.
			values.put(key, newValue);
			
			ArrayList list = (ArrayList)listeners.get(key);
			if (list != null) {
				Iterator it = list.iterator();
				while(it.hasNext()) {
					ValueListener listener = (ValueListener)it.next();
					listener.valueChanged(new CustomEvent(this, oldValue, newValue, valueChanging));
				}
			}
			
			// 全体への通知
			list = (ArrayList)listeners.get(null);
			if (list != null) {
				Iterator it = list.iterator();
				while(it.hasNext()) {
					ValueListener listener = (ValueListener)it.next();
					listener.valueChanged(new CustomEvent(this, oldValue, newValue, valueChanging));
				}
			}
		}
	}
