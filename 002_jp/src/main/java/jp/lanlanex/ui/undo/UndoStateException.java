package jp.lanlanex.ui.undo;

/**
 * Raised when reading or writing a ValueAccessor; SnapshotUndoEdit turns it into
 * CannotUndoException or CannotRedoException.
 */
public class UndoStateException extends Exception {

	private static final long serialVersionUID = -2707883005237346211L;

	public UndoStateException() {
		super();
	}

	public UndoStateException(String message) {
		super(message);
	}

	public UndoStateException(Throwable cause) {
		super(cause);
	}
}
