/*
 * Callback receiving ValueEvent notifications through valueChanged.
 */
package jp.lanlanex.value.event;

import java.util.EventListener;

public interface ValueListener extends EventListener {
	public void valueChanged(ValueEvent e);
}
