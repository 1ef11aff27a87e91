/*
 * Dictionary key for LzwEncoder: a pixel slice by start and length, a root symbol held in start
 * with length -1, or a marker of length -2 or -3. equals and hashCode read the encoder's pixels
 * live, so slices match by content wherever they sit, and pixels must not change while keys are in
 * use.
 */
package jp.lanlanex.graphics.gif.original;

class LzwKey {
	int start;
	int length;
	final LzwEncoder encoder;

	public LzwKey(LzwEncoder encoder, int start, int length) {
		super();

		this.encoder = encoder;
		this.start = start;
		this.length = length;
	}
	public LzwKey(LzwEncoder encoder, int initCode) {
		super();

		this.encoder = encoder;
		this.start = initCode;
		this.length = -1;
	}
	public String describe() {
		if(length == -3){
			return "";
		}

		if(length == -2){
			return "";
		}
		if(length == -1){
			return start + "";
		}
		// データの一部
		String data = (encoder.pixels[start] & 0xff) + "";
		for (int i = 1; i < length; i++) {
			data += " , " + (encoder.pixels[start + i] & 0xff);
		}
		return data;
	}
	public boolean isSingleByte() {
		if (length == 1 || length == -1) return true;
		return false;
	}
	public int symbol() {
		if (length == 1) return encoder.pixels[start] & 0xff;
		if (length == -1) return start;
		throw new RuntimeException("Illegal State : ");
	}
	@Override
	public boolean equals(Object obj) {

		LzwKey lzw = this;
		LzwKey o = (LzwKey) obj;
		boolean oneChar = lzw.isSingleByte();
		boolean otherChar = o.isSingleByte();
		// A one-pixel slice and a root are equal when their symbols match; a single-value key
		// never equals a longer slice or a marker.
		if (oneChar || otherChar) {
			if (oneChar && otherChar) {
				if (lzw.symbol() == o.symbol()) return true;
				return false;
			}
			return false;
		}

		// Markers reach here, and their negative length skips the loop, so two markers are equal
		// only when their lengths match.
		if (lzw.length != o.length) {
			return false;
		}

		for (int i = 0; i < this.length; i++) {
			if (encoder.pixels[this.start + i] != encoder.pixels[o.start + i]) {
				return false;
			}
		}

		// すべての成分が一致
		return true;

	}
	@Override
	public int hashCode() {
		return computeHash();
	}
	/**
	 * Agrees with equals: single values hash to the symbol, markers to their length, longer slices
	 * to (length << 16) + (first << 8) + last. Example: length 3, first 4, last 7 give 197639.
	 */
	public int computeHash() {
		try {
			if (length == 1) return encoder.pixels[start] & 0xff;
			if (length == -1) return start;

			if (length < 0) {
				// クリアコード / 終了コード
				return length;
			}

			// 長さ・先頭・末尾から求める
			return (length << 16) + ((encoder.pixels[start] & 0xff) << 8)
					+ (encoder.pixels[start + length - 1] & 0xff);
		} catch (RuntimeException e) {
			// A slice reaching outside pixels fails above; start and length go to stdout before
			// the rethrow.
			System.out.println("start " + start + " / " + length);
			throw e;
		}
	}
}
