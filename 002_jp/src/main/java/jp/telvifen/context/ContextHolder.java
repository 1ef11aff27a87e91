/*
 * Keeps a deformer reference and an index together with two flags. isReady is true only while
 * enabled is true and locked is false, and each flag has its own setter.
 */
package jp.telvifen.context;

import jp.telvifen.base.AbstractDeformer;

public class ContextHolder {

	/**
	 * This flag is protected, so subclasses can change it without going through setLocked.
	 */
	protected boolean locked = false;

	protected boolean enabled = true;

	public boolean isReady() {
		if (!enabled) return false;
		if (locked) return false;
		return true;
	}

	public void setEnabled(boolean v) {
		enabled = v;
	}

	// base
	AbstractDeformer base;

	public ContextHolder(AbstractDeformer base) {
		this.base = base;
	}

	public AbstractDeformer getBase() {
		return base;
	}

	// index
	int index;

	public void setIndex(int idx) {
		index = idx;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean v) {
		locked = v;
	}

}
