/*
 * Stand-in for a checked-out RLM licence. The stand-in grants nothing: status() is never 0,
 * so every checkout counts as refused.
 */
package com.reprisesoftware.rlm;

public class RlmLicense {
	/** RLM's "no licence for this feature" status. */
	private static final int NO_FEATURE = -18;
	private final String product;

	public RlmLicense(RlmHandle handle, String product, String version, int count) throws RlmException {
		this.product = product;
	}

	public int status() {
		return NO_FEATURE;
	}

	public String getProduct() {
		return product;
	}

	public void checkin() {
	}

	public int daysToExpiration() {
		return -1;
	}
}
