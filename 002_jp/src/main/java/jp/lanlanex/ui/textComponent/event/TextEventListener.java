/*
 * Callback interface through which sources deliver TextEvent notifications to listeners.
 */
package jp.lanlanex.ui.textComponent.event;

import java.util.EventListener;

public interface TextEventListener extends EventListener {
	public void onTextEvent(TextEvent te);
}
