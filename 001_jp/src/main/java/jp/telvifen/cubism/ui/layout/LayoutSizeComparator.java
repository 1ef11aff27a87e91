/*
 * Orders layout items by descending pixel area, so the largest images are placed first.
 */
package jp.telvifen.cubism.ui.layout;

import java.util.Comparator;

class LayoutSizeComparator implements Comparator<Object> {
	final TextureLayout owner;

	LayoutSizeComparator(TextureLayout layout) {
		owner = layout;
	}

	public int compareSizes(LayoutImage a, LayoutImage b) {
		// The result is positive when b is larger, which sorts b ahead; for example, areas 100 for
		// a and 400 for b give 300.
		return b.getArea() - a.getArea();
	}

	// ----------------------------------------------------------------
	// 概要 比較結果を返す
	// ----------------------------------------------------------------
	public int compare(Object a, Object b) {
		return compareSizes((LayoutImage) a, (LayoutImage) b);
	}

}
