/*
 * Holds two per-cell arrays for a grid copied from a ComponentGrid. One is a 16-bit value per
 * cell, started from the grid's labels. The other is an 8-bit level per cell, started at -1, which
 * reads back as 255. Cells are addressed row by row as x + y * width. Callers set levels and
 * values, and render paints both into an ARGB image. The value accessors and getLevelAt clamp
 * coordinates to the grid edge, while setLevel and getLevel index directly.
 */
package jp.lanlanex.fill;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Random;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.MathUtil;

public class FillMap {

	short[] values;
	byte[] levels;

	int width, height;

	boolean enabled;

	/**
	 * @param grid
	 * @param keepOriginalGrid
	 */
	public FillMap(ComponentGrid grid, boolean keepOriginalGrid) {
		this.width = grid.width;
		this.height = grid.height;
		short[] labels = grid.getLabels();
		values = ArrayUtil.copyShortArray(labels);
		levels = new byte[labels.length];
		Arrays.fill(levels, (byte) -1);
		enabled = keepOriginalGrid;
	}

	public void flush() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Levels above 250 are stored as 250 and the capped value is returned; the byte is read back
	 * by getLevel as 0 to 255.
	 */
	public int setLevel(int x, int y, int lv) {
		if (lv > 250)
			lv = 250;
		levels[x + y * width] = (byte) lv;
		return lv;
	}

	public int getLevel(int x, int y) {
		return levels[x + y * width] & 0xff;
	}

	/**
	 * 指定座標のレベルを取得
	 * 
	 * @param pt
	 * @return
	 */
	public int getLevelAt(Point2 pt) {
		// Rounds each coordinate to the nearest cell by adding 0.5 and truncating, then clamps,
		// e.g. x = 3.6 gives 4 and x = -2.0 gives (int) -1.5 = -1, clamped to 0.
		int x = MathUtil.clamp((int) (pt.getX() + 0.5), 0, width - 1);
		int y = MathUtil.clamp((int) (pt.getY() + 0.5), 0, height - 1);
		return levels[x + y * width] & 0xff;
	}

	public int setValue(int x, int y, int lv) {
		values[MathUtil.clamp(x, 0, width - 1) + MathUtil.clamp(y, 0, height - 1) * width] = (short) lv;
		return lv;
	}

	public int getValue(int x, int y) {
		return values[MathUtil.clamp(x, 0, width - 1) + MathUtil.clamp(y, 0, height - 1) * width] & 0xffff;
	}

	/**
	 * @param img
	 * @return
	 */
	public BufferedImage render(BufferedImage img) {
		// getRGB を使わずにピクセル配列へ直接アクセスする
		int[] colorArr = ImageUtil.getPixels(img);

		Random rnd = new Random();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int v = getValue(x, y);
				int lv = getLevel(x, y);
				// Seeding with the cell value gives every cell sharing a value the same
				// pseudo-random red and green bytes, while the blue byte is the low byte of the
				// value, so each region paints one steady colour.
				rnd.setSeed(v);
				// Levels 3 and 10 override the region colour with opaque red and opaque blue.
				if (lv == 3) {
					colorArr[x + y * width] = 0xffff0000;
				} else if (lv == 10) {
					colorArr[x + y * width] = 0xff0000ff;
				} else {
					// Level 0 is opaque; other levels fade as 255 - 64 - lv clamped to 0..255,
					// e.g. level 5 gives alpha 186 and the unset level 255 gives 0, fully
					// transparent.
					final int a = (lv == 0) ? 0xff : MathUtil.clamp(0xff - 64 - (lv * 1), 0, 0xff);
					final int val = (0xff & v) | (0x00ffff00 & rnd.nextInt());
					colorArr[x + y * width] = val | (a << 24);
				}
			}
		}

		return img;
	}
}
