/*
 * Stand-in for QuickTime for Java: quicktime.util.QTHandle, a block of memory QuickTime data lives
 * in (compressed frames, pictures, settings). Here it is a Java byte array.
 */
package quicktime.util;

import quicktime.QTObject;

public class QTHandle extends QTObject {
	byte[] data;

	public QTHandle(byte[] bytes) {
		data = bytes.clone();
	}

	/** A handle of size bytes; Java arrays start cleared whatever clear says. */
	public QTHandle(int size, boolean clear) {
		data = new byte[size];
	}

	/** Java memory does not move, so locking has nothing to hold. */
	public void lock() {
	}

	public int getSize() {
		return data.length;
	}

	public byte[] getBytes() {
		return data.clone();
	}

	public void copyToArray(int offset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(data, offset, dst, dstOffset, length);
	}
}
