/*
 * AWT event with fixed id 2000 that also records an undoable flag.
 */
package jp.lanlanex.ui.undo;

import java.awt.AWTEvent;

public class UndoStateEvent extends AWTEvent {

	boolean undoable;

	public UndoStateEvent(Object source, boolean undoable) {
		super(source, 2000);
		this.undoable = undoable;
	}
}
