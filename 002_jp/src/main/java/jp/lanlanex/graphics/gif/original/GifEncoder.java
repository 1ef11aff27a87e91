/*
 * Collects frames and serializes them as one GIF into an in-memory GifOutputStream: logical screen
 * descriptor and global color table, an optional looping extension, then per frame a
 * GraphicControlBlock followed by an ImageBlock, and the 0x3b trailer. The finished bytes go to
 * the caller's stream in a single write, which this method neither flushes nor closes.
 */
package jp.lanlanex.graphics.gif.original;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.telvifen.anime.ctrl.GifDisposalMethod;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.GifFrame;
import jp.lanlanex.util.BitUtil;
import jp.lanlanex.util.MathUtil;

public class GifEncoder {

	int logicalWidth = -1;
	int logicalHeight = -1;
	int paletteSize;

	int backgroundIndex = 0;
	int transparentIndex = -1;
	int repeatCount = 0;

	PaletteIndexer palette;
	ArrayList frames = new ArrayList();

	public GifEncoder(PaletteIndexer palette) {
		this.palette = palette;
		this.paletteSize = palette.getMapSize();
		this.transparentIndex = palette.getTransparentIndex();
	}

	public void addFrame(BufferedImage image, int left, int top, int delay,
			GifDisposalMethod disposal) {
		GifFrame frame = new GifFrame(image, left, top, delay, disposal);
		frames.add(frame);
	}

	public void setRepeatCount(int count) {
		this.repeatCount = count;
	}

	public void setBackgroundIndex(int index) {
		this.backgroundIndex = index;
	}
	public void writeTo(OutputStream os) throws IOException {

		final GifOutputStream out = new GifOutputStream();

		new Object() {
			void writeHeader(GifOutputStream out) throws IOException {
				out.writeString("");
					// A logical size of -1 is taken from the first frame and stored, so later
					// calls keep it; with no frames frames.get(0) throws
					// IndexOutOfBoundsException.
					if (logicalWidth == -1 || logicalHeight == -1) {
						BufferedImage head = ((GifFrame) frames.get(0)).getImage();
						logicalWidth = head.getWidth();
						logicalHeight = head.getHeight();
					}

					out.writeShort(logicalWidth);
					out.writeShort(logicalHeight);

					int colorBits = BitUtil.ceilLog2(paletteSize - 1);

					// The table holds 2^colorBits entries, and the size field colorBits - 1 makes
					// a decoder expect 2^(field+1), the same count. Example: colorBits 3 gives
					// field 2 and 8 entries.
					int colorTableMapSize = MathUtil.intPow(2, colorBits);
					out.beginBits();
					/*
					 * 各ビットはカラーテーブルの特性を表します。上位の桁から順に： 1ビット:
					 * グローバルカラーテーブルフラグ (GCTF) 3ビット: カラーレゾリューション
					 * 1ビット: ソートフラグ 3ビット: グローバルカラーテーブルサイズ
					 */
					out.writeBits(1, 1);
					/*
					 * カラーレゾリューション
					 */
					out.writeBits(colorBits - 1, 3);

					/*
					 * ソートフラグ（ソートしない）
					 */
					out.writeBits(0, 1);

					/*
					 * カラーテーブルは、下位3桁の値が x ならば 3 * 2^(x+1) バイトの大きさを持ちます。
					 */
					out.writeBits(colorBits - 1, 3);

					out.endBits();
					/*
					 * 背景色のインデックス
					 */
					out.writeByte(backgroundIndex);

					/*
					 * ピクセルアスペクト比
					 */
					out.writeByte(0);

					/* カラーテーブルを記録 */

					int mapSize = palette.getMapSize();
					byte[] reds = palette.getReds();
					byte[] greens = palette.getGreens();
					byte[] blues = palette.getBlues();
					for (int i = 0; i < mapSize; i++) {
						out.writeByte(reds[i] & 0xff);
						out.writeByte(greens[i] & 0xff);
						out.writeByte(blues[i] & 0xff);
					}

					// パディング（ひとまず3byte単位で補う）
					for (int i = mapSize; i < colorTableMapSize; i++) {
						// Entries past the palette's map size are zero triplets, keeping the table
						// at the declared length.
						out.writeBytes(new byte[3]);
					}

				}
		}.writeHeader(out);

		// A single frame, or repeatCount 1, gets no looping extension; LoopBlock checks
		// repeatCount 1 again.
		if(frames.size() >= 2 && repeatCount != 1){
			new LoopBlock(this, repeatCount).write(out);
		}

		int i = 0;
		while (i < frames.size()) {

			GifFrame frame = null;
			try {
				frame = (GifFrame) frames.get(i);

				// Every frame uses the encoder-wide transparent index taken from the palette.
				new GraphicControlBlock(this, transparentIndex, frame.getDelay(), frame
						.getDisposal()).write(out);

				new ImageBlock(this, frame.getImage(), frame.getLeft(), frame.getTop()).write(out);

				i++;
			} catch(RuntimeException e){
				// Reports the failing frame's index on stderr, then rethrows unchanged.
				System.err.println("\n exception at image no : " + i);
				throw e;
			}
		}

		// Trailer : ;
		out.writeByte(0x3b);
		out.flush();

		os.write(out.toByteArray());
	}
}
