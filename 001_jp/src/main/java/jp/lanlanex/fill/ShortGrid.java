/*
 * Allocates a width-by-height short array with every cell set to value narrowed to 16 bits; the
 * dimensions are not stored.
 */
package jp.lanlanex.fill;

public class ShortGrid  {
	
	short[] cells;
	public static ShortGrid create(int width, int height, int value) {
		ShortGrid grid = new ShortGrid();
		int len = width * height;
		grid.cells = new short[len];
		for (int i = 0; i < len; i++) {
			grid.cells[i] = (short) value;
		}
		
		return grid;
	}

	/**
	 * 解放
	 */
	public void flush() {
	}
}
