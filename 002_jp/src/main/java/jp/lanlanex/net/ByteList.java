package jp.lanlanex.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Raw ArrayList of Byte values with conversions to lowercase hex and to a byte array; get casts
 * each element back to Byte, so storing any other type fails on read.
 */
@SuppressWarnings({"unchecked", "unchecked"})
public class ByteList extends ArrayList {
	public ByteList() {
	}
	public ByteList(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++)
			super.add(i, bytes[i]);
	}
	public ByteList append2(byte item) {
		super.add(item);
		return this;
	}
	@Override
	public Byte get(int i) {
		return (Byte)super.get(i);
	}
	public String toHexString() {
		String bytesString = "";
		for (int i = 0; i < super.size(); i++) {
			Byte val = get(i);
			bytesString += String.format("%02x", val);
		}
		return bytesString;
	}
	public byte[] toByteArray() {
		byte[] bytes = new byte[super.size()];
		for (int i = 0; i < super.size(); i++) {
			bytes[i] = get(i);
		}
		return bytes;
	}
	// Reads two characters per byte, so an even length is expected; e.g. "0aff" gives {10, -1}.
	public static byte[] fromHexString(String s) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i += 2) {
			String b = s.substring(i, i+2); 
			int v = Integer.parseInt(b, 16);
			baos.write(v);
		}
		return baos.toByteArray();
	}
}
