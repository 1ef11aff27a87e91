/*
 * Writes the looping application extension with a 16-bit repeat count, where 0 means loop forever;
 * repeatCount 1 writes nothing.
 */
package jp.lanlanex.graphics.gif.original;

import java.io.IOException;

class LoopBlock {
	int repeatCount = 0;

	final GifEncoder encoder;

	public LoopBlock(GifEncoder encoder, int repeatCount) {
		this.encoder = encoder;
		this.repeatCount = repeatCount;
	}

	void write(GifOutputStream out) throws IOException {

		// A count of 1 plays once, which needs no extension.
		if(repeatCount == 1){
			return;
		}

		/* 拡張ブロック */
		out.writeByte(0x21);
		/* 識別子 */
		out.writeByte(0xff);
		/* ブロックサイズ */
		out.writeByte(0x0b);
		// The 0x0b size covers these 11 bytes: an 8-byte application identifier and a 3-byte
		// authentication code.
		out.writeBytes(new byte[] { 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E' });
		out.writeBytes(new byte[] { '2', '.', '0' });
		/* sub-block size? */
		out.writeByte(0x03);
		/* sub-block id? */
		out.writeByte(0x01);

		/*
		 * repetition count size 2
		 */
		out.writeShort(repeatCount);

		/* 終了 */
		out.writeByte(0x00);
	}

}
