package jp.lanlanex.ui.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed column spec of one FormLayout row ("10,[80],10,[100%],20"): its TableColumns, their
 * base width (the sum of the fixed pixel widths) and the sum of their N% shares.
 */
class ColumnSet {
	List columns = new ArrayList();
	int baseWidth;
	int totalPercent = 0;

	ColumnSet(String spec) {
		String[] parts = spec.split(",");
		int pixelSum = 0;
		for (int i = 0; i < parts.length; i++) {
			TableColumn column = TableColumn.parse(parts[i]);
			columns.add(column);
			totalPercent += column.percent;
			pixelSum += Math.max(column.pixels, 0);
		}
		baseWidth = pixelSum;
	}

	int getBaseWidth() {
		return baseWidth;
	}

	int getTotalPercent() {
		return totalPercent;
	}
}
