/*
 * Stand-in for the RLM licence client's handle. It reaches no licence server and holds no licence:
 * every activation and revocation is refused.
 */
package com.reprisesoftware.rlm;

public class RlmHandle {
	static final String REFUSED = "licence server not available (RLM stand-in)";

	public RlmHandle(String licenseDir, String appPath, String license) {
	}

	public String activateLicense(String product, String activationKey, int demo, RlmActHandle actHandle) throws RlmException {
		throw new RlmException(REFUSED);
	}

	public void revokeLicense(String product, String licenseProduct) throws RlmException {
		throw new RlmException(REFUSED);
	}

	public void close() {
	}
}
