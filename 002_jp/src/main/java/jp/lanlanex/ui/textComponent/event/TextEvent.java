/*
 * AWT event that carries only its source, always with event id 2000.
 */
package jp.lanlanex.ui.textComponent.event;

import java.awt.AWTEvent;

public class TextEvent extends AWTEvent{

	public TextEvent(Object source) {
		super(source, 2000);
	}
}
