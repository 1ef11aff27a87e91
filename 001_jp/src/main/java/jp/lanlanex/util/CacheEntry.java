/*
 * Cache slot that holds its value through a SoftReference, so the collector may clear it and
 * getValue then returns null; the counted flag adds to or subtracts from the shared
 * UtCache.lockCount.
 */
package jp.lanlanex.util;

import java.lang.ref.SoftReference;

import a.CoreStrings;

class CacheEntry {

	SoftReference ref;

	boolean counted = false;

	public CacheEntry(Object value, boolean setCount) {
		this.ref = new SoftReference(value);
		setCounted(setCount);
	}

	public Object getValue() {
		return ref.get();
	}

	public boolean isCounted() {
		return counted;
	}

	public void setCounted(boolean c) {
		// Returning early on no change keeps lockCount from moving twice for the same entry.
		if (this.counted == c) {
			return;
		}
		this.counted = c;
		
		UtCache.lockCount += (counted ? 1 : -1);
		if (UtCache.lockCount >= 100 && UtCache.lockCount % 100 == 0) {
			if( DebugUtil.isDeveloperMode()) {
				System.err.printf(CoreStrings.lookup("CORE-0273"));
			}
		}
	}
}
