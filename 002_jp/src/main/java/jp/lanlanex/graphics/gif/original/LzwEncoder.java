/*
 * Compresses a frame's palette indices with GIF-style LZW. compress writes variable-width codes to
 * a BitOutputStream while a HashMap maps LzwKey strings, slices of the shared pixels array, to
 * codes; encode then cuts the packed bytes into length-prefixed sub-blocks. Call encode before
 * getEncodedBytes; ImageBlock writes the zero terminator after these bytes.
 */
package jp.lanlanex.graphics.gif.original;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import jp.lanlanex.util.BitUtil;
import jp.lanlanex.util.MathUtil;

/**
 * LZW方式で圧縮するんよ
 *
 */
public class LzwEncoder {
	/**
	 * クリアコード / 終了コードのキー
	 */
	final LzwKey clearCode = new LzwKey(this, 0, -2);
	final LzwKey endCode = new LzwKey(this, 0, -3);
	byte[] pixels;
	int colorCount;
	ByteArrayOutputStream output = new ByteArrayOutputStream();

	public LzwEncoder(byte[] pixels, int colorCount) {

		// compress needs at least one pixel for its first lookup.
		if (pixels.length < 1) {
			throw new RuntimeException("Illegal State : " + pixels.length);
		}

		this.pixels = pixels;
		this.colorCount = colorCount;
	}

	public byte[] getEncodedBytes() throws IOException {
		output.flush();
		output.close();
		return output.toByteArray();
	}

	public void encode() throws IOException {

		BitOutputStream bitsOut = new BitOutputStream();
		compress(0, bitsOut);

		int byteCount = bitsOut.pendingBytes();
		byte[] encodedBytes = bitsOut.getBytes();

		int i = 0;
		while (byteCount > 0) {

			// 255 バイト以下のサブブロックに分けて、サイズ付きで書き込む
			int size = Math.min(byteCount, 0xff);
			// Example: 600 packed bytes become sub-blocks of 255, 255 and 90, each preceded by its
			// size byte.
			output.write(new byte[] { (byte) size });
			output.write(encodedBytes, i, size);

			i += size;
			byteCount -= size;
		}

	}

	/**
	 * データをLZW圧縮するんよ
	 *
	 * @param startIndex
	 *            圧縮開始位置
	 * @param bitsOut
	 *            圧縮後のデータを保持するストリーム
	 * @return 圧縮を終えた位置
	 * @throws IOException
	 */
	int compress(int startIndex, BitOutputStream bitsOut) throws IOException {

		int initCodeSize = BitUtil.ceilLog2(colorCount - 1);

		// 最小コードサイズは 2 以上
		if (initCodeSize < 2) {
			initCodeSize = 2;
		}


		int size = pixels.length;
		// 最初はinitCodeSize + 1のビット長
		int codeSize = initCodeSize + 1;

		/*
		 * LZW 圧縮の辞書
		 */
		HashMap model = new HashMap();

		/*
		 * 圧縮開始位置
		 */
		int offset = startIndex;

		// The current string is pixels[lw_index, offset); lastKeyId caches its code, or is -1 when
		// it must be looked up.
		int lw_index = offset;

		/*
		 * 新しい文字の変数IDを取得するためのカウンタ
		 */
		int newKeyId = -1;

		/*
		 * テーブルの初期化と初期コードの出力
		 */
		newKeyId = initTable(initCodeSize, model);

		// 最初のclearCodeは 2^initSize+0
		writeCode(bitsOut, codeSize, ((Integer) model.get(clearCode)).intValue());

		// look ahead keyID
		int lastKeyId = -1;

		codeSize = initCodeSize + 1;
		// Each pass tries to extend the current string by pixels[offset].
		for (; offset < size; offset++) {
			// テーブル上限時は初期化
			if (newKeyId > 4095) {

				// 先読み中のコードを書き出す
				if (lastKeyId == -1) {
					lastKeyId = ((Integer) model.get(new LzwKey(this, lw_index, offset - lw_index)))
							.intValue();
				}

				// Table full at 4096 codes: the pending code, then after the rebuild a clear code,
				// go out at the current width, which never passes 12 bits since growth is tested
				// before newKeyId is incremented.
				writeCode(bitsOut, codeSize, lastKeyId);

				// looking ahead keyId はクリア
				lastKeyId = -1;

				lw_index = offset;

				// テーブル初期化
				newKeyId = initTable(initCodeSize, model);

				// クリアコードを出力
				writeCode(bitsOut, codeSize, ((Integer) model.get(clearCode)).intValue());

				codeSize = initCodeSize + 1;
			}

			// １文字先読み ( lw_index, offset - lw_index + 1 )

			Integer lw_code = (Integer) model.get(new LzwKey(this, lw_index, offset - lw_index + 1));
			// Found: the longer string becomes current and waits. Not found: the current code is
			// written, the extended string gets newKeyId, and the failing pixel starts the next
			// string.
			if (lw_code != null) {
				// 辞書にある
				lastKeyId = lw_code.intValue();
			} else {
				// 辞書に無ければ現在の列のコードを出力する
				if (lastKeyId == -1) {
					// This lookup fails when a pixel value has no root entry, that is, it is
					// colorCount or more.
					LzwKey key = new LzwKey(this, lw_index, offset - lw_index);
					Integer i = (Integer) model.get(key);
					if (i == null) {
						throw new RuntimeException("Illegal State : " + key.describe() + " : @ "
								+ offset);
					}

					lastKeyId = i.intValue();
				}

				// 1 文字伸ばした列を辞書に登録
				model.put(new LzwKey(this, lw_index, offset - lw_index + 1), newKeyId);

				writeCode(bitsOut, codeSize, lastKeyId);

				// Width grows after the code is written: at width 3, registering code 8 still
				// writes 3 bits and the next code uses 4.
				if (MathUtil.intPow(2, codeSize) <= newKeyId) {
					codeSize++;
				}

				newKeyId++;
				lw_index = offset;

				// looking ahead code はクリア
				lastKeyId = -1;
			}
		}

		// Flushes the string still pending when the pixels run out, then the end code, both at the
		// final width.
		if (lastKeyId == -1) {
			lastKeyId = ((Integer) model.get(new LzwKey(this, lw_index, offset - lw_index)))
					.intValue();
		}
		// 先読みコードを書き込む
		writeCode(bitsOut, codeSize, lastKeyId);

		int ret = offset;
		lastKeyId = -1;

		// 終了コードを書き込む
		writeCode(bitsOut, codeSize, ((Integer) model.get(endCode)).intValue());

		// Pads the last byte; encode needs this before getBytes.
		bitsOut.close();

		return ret;
	}

	/**
	 * Example: initCodeSize 2 gives clear code 4, end code 5 and first new code 6, with codes 3
	 * bits wide.
	 */
	private int initTable(int initCodeSize, HashMap model) {
		model.clear();

		// 0-(colorCount - 1) : 0からナンバリングでテーブルの一番始めに登録
		for (int i = 0; i < colorCount; i++) {
			// Roots use length -1 so a one-pixel slice of equal value matches them.
			model.put(new LzwKey(this, i), Integer.valueOf(i));
		}

		// next code : (colorCount 2^initCodeSize である必要はない）
		int newKeyId = MathUtil.intPow(2, initCodeSize);

		// clearCode/endCode : 長さ -2 / -3 のキーで登録
		model.put(clearCode, Integer.valueOf(newKeyId++));
		model.put(endCode, Integer.valueOf(newKeyId++));

		return newKeyId;
	}

	/**
	 * code must be below 2^codeSize, since BitOutputStream does not mask extra bits.
	 */
	private void writeCode(BitOutputStream bitsOut, int codeSize, int code) {

		bitsOut.writeBits(code, codeSize);

	}
}
