/*
 * Runnable that prints a message naming the factory's type if the entry is still counted when run.
 */
package jp.lanlanex.util;

import a.CoreStrings;

class CacheReporter implements Runnable {
	private final CacheEntry entry;
	private final CacheFactory factory;

	CacheReporter(CacheEntry entry, CacheFactory factory) {
		this.entry = entry;
		this.factory = factory;
	}

	public void run() {
		if (entry.isCounted() == true ) {
			System.err.printf(CoreStrings.lookup("CORE-0272")+""+factory.type+" @UtCache\n");
		}
	}
}
