/*
 * Parses one column spec of a form layout and computes the column's width from a fixed or
 * preferred size plus a percentage share of any extra space.
 */
package jp.lanlanex.ui.layout;

import a.CoreStrings;

import java.awt.Component;

/**
 *
 *
 * TableColumn
 *
 */
class TableColumn {
	String[] specs;
	boolean bracketed;
	int pixels = 0;
	int percent = 0;

	/**
	 * Grows by percent/totalPercent of the surplus over the base width, or shrinks in proportion
	 * to w. For example, with 100px, 50 of 100 total percent and base 400, a width of 600 gives
	 * 200 and a width of 300 gives 75.
	 */
	int columnWidth(Component comp, ColumnSet columnSet, int currentWidth) {
		int baseWidth = columnSet.getBaseWidth();
		int totalPercent = columnSet.getTotalPercent();
		int w = pixels;
		if (pixels == -1 && comp != null) {
			w = comp.getPreferredSize().width;
		}

		if (currentWidth > baseWidth) {
			int surplus = currentWidth - baseWidth;
			return percent > 0 && totalPercent > 0 ? w + (surplus * percent / totalPercent) : w;
		}
		else if (currentWidth < baseWidth) {
			return w - ((baseWidth - currentWidth) * w / baseWidth);
		}
		else {
			return w;
		}
	}

	/**
	 * Later entries overwrite earlier ones. "pref" stores -1, which columnWidth replaces with the
	 * component's preferred width.
	 */
	TableColumn(String[] spec, boolean bracketed) {
		this.specs = spec;
		this.bracketed = bracketed;
		for (int i = 0; i < spec.length; i++) {
			String data = spec[i].trim().toLowerCase();
			if (data.equals("pref")) {
				pixels = -1;
			}
			else if (data.endsWith("px")) {
				pixels = Integer.parseInt(data.substring(0, data.length() - 2).trim());
			}
			else if (data.endsWith("%")) {
				percent = Integer.parseInt(data.substring(0, data.length() - 1).trim());
			}
			else {
				pixels = Integer.parseInt(data);
			}
		}
	}


	static TableColumn parse(String c) {
		c = c.trim();
		boolean bracketed = c.startsWith("[");
		if (bracketed) {
			c = c.substring(1, c.length() - 1);
		}
		c = c.trim();
		String[] spec = c.split(CoreStrings.lookup("CORE-0244"));
		return new TableColumn(spec, bracketed);
	}
}
