/*
 * Stand-in for the RLM licence client's exception (the real client is not served by any registry).
 * Every checkout and activation through this stand-in is refused with this exception or a failing status.
 */
package com.reprisesoftware.rlm;

public class RlmException extends Exception {
	private static final long serialVersionUID = 1L;

	public RlmException(String message) {
		super(message);
	}
}
