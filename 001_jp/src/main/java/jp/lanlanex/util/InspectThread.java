/*
 * Runs DebugUtil.inspectObject on its target in a thread of its own, as started by
 * DebugUtil.inspectAsync.
 */
package jp.lanlanex.util;

class InspectThread extends Thread {
	InspectThread(Object target) {
		super();
		this.target = target;
	}

	@Override
	public void run() {
		DebugUtil.inspectObject(this.target);
	}

	final private Object target;
}
