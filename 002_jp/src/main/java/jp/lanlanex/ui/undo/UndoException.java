/*
 * Checked exception with a no-argument form and a message-with-cause form.
 */
package jp.lanlanex.ui.undo;

public class UndoException extends Exception {

	private static final long serialVersionUID = -2707883005237346211L;

	public UndoException() {
		super();
	}

	public UndoException(String message, Throwable cause) {
		super(message, cause);
	}
}
