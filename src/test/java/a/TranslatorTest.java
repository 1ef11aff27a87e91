/*
 * Checks that Translator.tr2 returns the text put into DesignStrings.table for a test key; the
 * finally block removes that entry again.
 */
package a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslatorTest {
	@Test
	public void keyMissingFromTheCoreTableIsTakenFromTheDesignTable() {
		DesignStrings.lookup("TEST-0001");
		DesignStrings.table.put("TEST-0001", "design text");
		try {
			assertEquals("design text", Translator.tr2("TEST-0001"));
		} finally {
			DesignStrings.table.remove("TEST-0001");
		}
	}
}
