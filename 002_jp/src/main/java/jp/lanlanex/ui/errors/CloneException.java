package jp.lanlanex.ui.errors;

/**
 * Raised when reading or writing a Duplicable; SnapshotUndoEdit turns it into
 * CannotUndoException or CannotRedoException.
 */
public class CloneException extends Exception {

	private static final long serialVersionUID = -2707883005237346211L;

	public CloneException() {
		super();
	}

	public CloneException(String message) {
		super(message);
	}

	public CloneException(Throwable cause) {
		super(cause);
	}
}
