/*
 * Static map from ID to label; registering an ID equal by name replaces its label.
 */
package jp.lanlanex.framework;

import java.util.HashMap;

public class IdLabelRegistry {

	static HashMap labels;

	static {
		labels = new HashMap();
	}

	public static void register(ID id, String label) {
		labels.put(id, label);
	}
}
