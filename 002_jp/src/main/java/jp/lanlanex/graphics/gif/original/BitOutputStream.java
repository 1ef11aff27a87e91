/*
 * Packs values into bytes least-significant bit first, collecting them in memory; close() flushes
 * a partly filled last byte, and only after it does getBytes() return data.
 */
package jp.lanlanex.graphics.gif.original;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 1bitずつ書き込むためのお手伝いクラス
 *
 */
public class BitOutputStream {
	boolean closed = false;
	int bitCount = 0;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	int buffer = 0x0;

	public int pendingBytes(){
		return out.size() + (bitCount == 0 ? 0 : 1);
	}

	/**
	 * code の下位 bits ビットを、下位ビットから順に書き込む
	 *
	 * @param code
	 *            書き込む値
	 * @param bits
	 *            ビット数
	 */
	public void writeBits(int code, int bits) {

		// rest is the free bits in the current byte. Example: with 6 bits pending, writing 5 in 3
		// bits puts its low 2 bits at the top, flushes the byte, then recurses with 1 in 1 bit.
		int rest = 8 - bitCount;
		// Bits of code above bits are not masked, so code must fit in bits bits.
		buffer = (buffer | (code << bitCount)) & 0xff;
		if (rest <= bits) {
			out.write(buffer);
			bitCount = 0;
			buffer = 0;
		} else {
			bitCount += bits;
		}

		if (rest >= bits) {
			return;
		}
		writeBits(code >> rest, bits - rest);

	}
	public void close() throws IOException {
		// Unfilled high bits of the last byte stay 0 because buffer only has bits ORed in.
		if(bitCount > 0){
			out.write(buffer);
			bitCount = 0;
			buffer = 0;
		}
		out.close();
		closed = true;
	}
	public byte[] getBytes() {
		if(!closed){
			throw new RuntimeException("Illegal State : ");
		}
		return out.toByteArray();
	}
}
