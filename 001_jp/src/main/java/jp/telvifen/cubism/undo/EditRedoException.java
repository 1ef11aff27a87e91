/*
 * CannotRedoException for ScaleAffineEdit that keeps the failing edit and the underlying
 * exception, and prints the cause's stack trace before its own.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;

@SuppressWarnings("serial")
class EditRedoException extends CannotRedoException {
	final ScaleAffineEdit owner;
	Exception cause;

	public EditRedoException(ScaleAffineEdit owner, Exception cause) {
		super();
		this.owner = owner;
		this.cause = cause;
	}

	@Override
	public void printStackTrace() {
		cause.printStackTrace();
		super.printStackTrace();
	}
}


/*
 * Local Variables:
 * mode: jde
 * c-basic-offset: 4
 * indent-tabs-mode: t
 * end:
 */
