/*
 * Holds a value with its timestamp; the constructor stores the section argument in key and the key
 * argument in label.
 */
package jp.lanlanex.util;

class KeyedValue {
	KeyedValue(String section, String key, Object value, long timestamp) {
		super();
		this.key = section;
		this.label = key;
		this.value = value;
		this.timestamp = timestamp;
	}

	String key;

	String label;

	long timestamp;

	Object value;
}
