/*
 * Null-guarded wrappers that pass Base64 conversion on to PathTemplate.
 */
package jp.lanlanex.convert.codec;

import jp.lanlanex.util.PathTemplate;

/**
 * Base64Code
 */
public class Base64Codec extends StringCodec {

	// --------------------------------------------------
	// public API
	// --------------------------------------------------
	public static byte[] decodeBase64(String str) {
		// Input rejected by the inherited isNullOrEmpty check returns null without calling
		// PathTemplate.
		if (isNullOrEmpty(str) == true) {
			return null;
		}
		return PathTemplate.decodeBase64(str);
	}

	public static String encodeBase64(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		return PathTemplate.encodeBase64(bytes);
	}

}
