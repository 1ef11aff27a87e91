/*
 * Stand-in for QuickTime for Java: quicktime.std.StdQTException, raised by the standard movie calls.
 */
package quicktime.std;

import quicktime.QTException;

public class StdQTException extends QTException {
	public StdQTException(int errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
}
