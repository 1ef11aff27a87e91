/*
 * XORs bytes against a key, with helpers that encode the result as hex or decode hex back to text
 * in the platform charset.
 */
package jp.lanlanex.net;

public class XorCipher {
	public static String xorToHex(String s, String key) {
		return xor(s.getBytes(), key.getBytes()).toHexString();
	}

	public static String xorFromHex(String s, String key) {
		return new String(xorBytes(ByteList.fromHexString(s), key.getBytes()));
	}

	public static ByteList xor(byte[] s, byte[] key) {
		int len;
		ByteList ks, ss;
		// Output length is always s.length: a longer key is cut short and a shorter one is
		// zero-padded, so 5 message bytes with a 3-byte key leave the last 2 bytes unchanged.
		if (s.length <= key.length) {
			len = s.length;
			ks = new ByteList(key);
			ss = new ByteList(s);
		} else {
			len = s.length;
			ss = new ByteList(s);
			ks = new ByteList(pad(key, len));
		}
		ByteList xored = new ByteList();
		for (int i = 0; i < len; i++) {
			xored.append2((byte)(ss.get(i) ^ ks.get(i)));
		}
		return xored;
	}

	private static byte[] pad(byte[] bytes, int len) {
		byte[] paddedBytes = new byte[len];
		for (int i = 0; i < paddedBytes.length; i++) {
			paddedBytes[i] = i < bytes.length ? bytes[i] : 0;
		}
		return paddedBytes;
	}

	public static byte[] xorBytes(byte[] s, byte[] key) {
		ByteList xored = xor(s, key);
		return xored.toByteArray();
	}
}
