package jp.lanlanex.graphics.gif.original;

import java.awt.image.BufferedImage;
import java.io.IOException;

import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.util.BitUtil;

class ImageBlock {
	/*
	 * X位置
	 */
	int left = 0;

	/*
	 * Y位置
	 */
	int top = 0;

	/*
	 * 画像の幅
	 */
	int width = -1; // 後で補正する

	/*
	 * 画像の高さ
	 */
	int height = -1; // 後で補正する

	/*
	 * 画素データ
	 */
	byte[] pixels = null;

	final GifEncoder encoder;

	public ImageBlock(GifEncoder encoder, BufferedImage image, int x, int y) {
		super();

		this.encoder = encoder;
		this.left = 0;
		this.top = 0;
		this.width = -1;
		this.height = -1;

		this.left = x;
		this.top = y;

		this.pixels = ImageUtils.getBytePixels(image);
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	void write(GifOutputStream out) throws IOException {
		// Separator : , restがディスクリプタ
		out.writeByte(0x2c);

		/* 1. X位置 */
		out.writeShort(this.left);
		/* 2. Y位置 */
		out.writeShort(this.top);
		/* 3. 画像の幅 幅を示します。 */
		out.writeShort(width < 0 ? encoder.logicalWidth : width);
		/* 4. 画像の長さ 長さを示します。 */
		out.writeShort(height < 0 ? encoder.logicalHeight : height);

		/*
		 * 5. パックされたフィールド 各ビットは次のプロパティを持っています: 1ビット:
		 * ローカル・カラー・テーブルのフラグ (LCTF) 1ビット: インタレース・フラグ 1ビット:
		 * ソートフラグ 2ビット: 将来の拡張用のためのリザーブです。 現在の仕様では0でなければなりません。 3ビット:
		 * サイズ・オブ・ローカル・カラー・テーブルです。
		 */
		out.beginBits();
		/* ローカルカラーテーブルフラグ（使用しない） */
		out.writeBits(0, 1);
		/*
		 * インタレースフラグ（使用しない）
		 */
		out.writeBits(0, 1);
		/*
		 * ソートフラグ（使用しない）
		 */
		out.writeBits(0, 1);
		/* 将来の仕様のために保留中です。0である必要があります。 */
		out.writeBits(0, 2);
		/* ローカルカラーテーブルのサイズを表します。 */
		out.writeBits(0, 3);
		out.endBits();

		final int minCodeSize = BitUtil.ceilLog2(encoder.paletteSize - 1);

		final int initCodeSize = Math.max(minCodeSize, 2);

		/* LZW 最小コードサイズ（2 以上） */
		out.writeByte(initCodeSize);

		/*
		 * 画像データ（LZW 圧縮）
		 */
		LzwEncoder lzw = new LzwEncoder(pixels, encoder.paletteSize);
		lzw.encode();
		out.writeBytes(lzw.getEncodedBytes());

		out.writeByte(0x00);
				
	}

}
