/*
 * A redo failure raised by TransformEdit that keeps the failing edit and the exception behind it,
 * and prints that cause's stack trace before its own.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;

class TransformEditException extends CannotRedoException {

	final TransformEdit owner;
	Exception cause;

	public TransformEditException(TransformEdit edit,
			Exception exception) {
		super();
		owner = edit;
		cause = exception;
	}

	@Override
	public void printStackTrace() {
		cause.printStackTrace();
		super.printStackTrace();
	}
}
