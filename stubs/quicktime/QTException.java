/*
 * Stand-in for QuickTime for Java: quicktime.QTException, the error every QuickTime call may raise.
 * The stand-in raises it when a movie file cannot be read or written. It is unchecked here because
 * the first part calls QuickTime methods without declaring it, while the second part catches it.
 */
package quicktime;

public class QTException extends RuntimeException {
	private final int errorCode;

	public QTException(int errorCode, String message, Throwable cause) {
		super(message + (errorCode != 0 ? " (" + errorCode + ")" : ""), cause);
		this.errorCode = errorCode;
	}

	/** The QuickTime error number (e.g. -43 file not found, -2048 no movie found), 0 if none. */
	public int errorCode() {
		return errorCode;
	}
}
