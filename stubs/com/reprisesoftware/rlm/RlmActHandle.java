/*
 * Stand-in for the RLM activation handle. It only records the rehostable flag; the activation
 * that uses it is always refused by RlmHandle.
 */
package com.reprisesoftware.rlm;

public class RlmActHandle {
	private boolean rehostable;

	public RlmActHandle(RlmHandle handle) {
	}

	public void setRehostable(boolean rehostable) {
		this.rehostable = rehostable;
	}
}
