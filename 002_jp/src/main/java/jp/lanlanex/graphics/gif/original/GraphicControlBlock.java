/*
 * Writes one Graphic Control Extension, which applies to the image block written after it: 0x21,
 * 0xF9, size 4, a packed flags byte, delay, transparent index and a zero terminator.
 */
package jp.lanlanex.graphics.gif.original;

import java.io.IOException;

import jp.telvifen.anime.ctrl.GifDisposalMethod;

class GraphicControlBlock {

	int transparentIndex = -1;
	int delayTime = 0;
	GifDisposalMethod disposal = GifDisposalMethod.DO_NOT_DISPOSE;

	final GifEncoder encoder;

	public GraphicControlBlock(GifEncoder encoder, int transparentIndex,
			int delayTime, GifDisposalMethod disposal) {
		super();

		this.encoder = encoder;

		this.transparentIndex = transparentIndex;
		this.delayTime = delayTime;
		this.disposal = disposal;

	}

	/**
	 * The transparency flag is set whenever transparentIndex is 0 or more; otherwise the index
	 * byte is written as 0.
	 */
	void write(GifOutputStream out) throws IOException {
		/*
		 * 拡張ブロック 各コントロール拡張ブロックは、次に続くブロックに適用されます。
		 * 　　　最初のバイト　　（十進法）　33
		 *
		 * 二つ目のバイト　　十進法　249
		 */
		out.writeByte(0x21);
		out.writeByte(0xf9);

		/*
		 * ブロックサイズ0x04
		 */
		out.writeByte(0x04);

		out.beginBits();
		/*
		 * 各ビットは以下の特性を持ちます: 3ビット: 予約済み 3ビット: 破棄方法 1ビット: ユーザ入力フラグ
		 * 1ビット: 透明色フラグ 破棄方法は次の画像の描画時に現在の画像をどうすべきか示しています。
		 */
		out.writeBits(0, 3);

		// getCode() must fit in the 3 bits reserved for the disposal method.
		out.writeBits(disposal.getCode(), 3);
		/*
		 * ユーザ入力フラグ
		 */
		out.writeBits(0, 1);

		/*
		 * 透明色フラグ
		 */
		out.writeBits(transparentIndex >= 0 ? 1 : 0, 1);

		// The delay written next is truncated by integer division: 125 ms becomes 12 hundredths.
		out.endBits();

		/*
		 * 遅延時間（ms を 1/100 秒単位にして書き込む）
		 */
		out.writeShort(delayTime / 10);

		/*
		 * 透明色のインデックス。透明色フラグが「1」の時しか意味がありません。
		 */
		out.writeByte(transparentIndex >= 0 ? transparentIndex : 0);

		/*
		 * 拡張ブロックを終了します。
		 */
		out.writeByte(0x00);

	}

}
