/*
 * Converts byte arrays to and from text with PathTemplate's byte encoding. Empty text parses to
 * null, and null formats to null.
 */
package jp.lanlanex.values.converter;

import jp.lanlanex.util.PathTemplate;

public class ByteArrayConverter extends BaseConverter {

	static public byte[] parse(String str) throws ConverterException {
		if (isEmpty(str)) {
			return null;
		}

		return PathTemplate.decodeBytes(str);
	}

	static public String format(byte[] value) throws ConverterException {
		if (value == null) {
			return null;
		}
		return PathTemplate.encodeBytes(value);
	}
}
