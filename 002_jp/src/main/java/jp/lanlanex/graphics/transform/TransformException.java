/*
 * Checked exception raised when a point mapping fails, carrying a message or a wrapped cause.
 */
package jp.lanlanex.graphics.transform;

public class TransformException extends java.lang.Exception {
	private static final long serialVersionUID = -2707883005237346211L;

public TransformException() {
	}

	public TransformException(String arg0) {
		super(arg0);
	}

	public TransformException(Throwable arg0) {
		super(arg0);
	}
}
