package jp.lanlanex.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Row by row form layout driven by column specs.
 *
 * Example :
 *   FormLayout layout = new FormLayout(300, 0);
 *   panel.setLayout(layout);
 *   layout.setColumns("10,[80],10,[100%],20");   // columns of the row; [..] columns take the components
 *   panel.add(label); panel.add(field);          // added in the order of the [..] columns
 *   layout.nextRow();                            // next row, same columns
 *
 * A column is "pref", "Npx", "N%" or a pixel count (see TableColumn). Width beyond the sum of the
 * fixed columns goes to the N% columns; below it every column shrinks in proportion. The base
 * width and height given to the constructor are the least preferred size of the layout.
 */
public class FormLayout implements LayoutManager2
{
	int baseWidth;
	int baseHeight;

	int rowHeight = 0;
	int rowGap = 0;
	int margin = 0;
	int hgap = 0;
	int alignment = SwingConstants.LEFT;

	List rows = new ArrayList();
	Row current;

	/**
	 * One row: its columns (null for one column over the full width), fixed height (0 for the
	 * preferred height of its components), the space above it and its components.
	 */
	class Row {
		ColumnSet columns;
		int height;
		int gap;
		List components = new ArrayList();
	}

	public FormLayout() {
		this(0, 0);
	}

	public FormLayout(int baseWidth, int baseHeight) {
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
		current = newRow(null);
	}

	Row newRow(ColumnSet columns) {
		Row row = new Row();
		row.columns = columns;
		row.height = rowHeight;
		row.gap = rows.isEmpty() ? 0 : rowGap;
		rows.add(row);
		return row;
	}

	/**
	 * Columns of the current row; once the current row holds components, a new row is begun.
	 */
	public void setColumns(String spec) {
		if (!current.components.isEmpty()) current = newRow(null);
		current.columns = new ColumnSet(spec);
	}

	/**
	 * setColumns with String.format: the %d in the spec are filled with the arguments.
	 */
	public void setColumns(String format, Object... args) {
		setColumns(String.format(format, args));
	}

	/**
	 * Begins a new row with the columns of the current one.
	 */
	public void nextRow() {
		current = newRow(current.columns);
	}

	/**
	 * Vertical space above the next row.
	 */
	public void addGap(int px) {
		if (!current.components.isEmpty()) nextRow();
		current.gap += px;
	}

	/**
	 * An empty row as a gap: begins a new row with the columns of the current one.
	 */
	public void addGap() {
		nextRow();
	}

	/**
	 * The next row is a single column over the full width.
	 */
	public void setFullWidth() {
		if (!current.components.isEmpty()) current = newRow(null);
		current.columns = null;
	}

	/**
	 * Height of the rows from the current (empty) one on; 0 for the preferred height.
	 */
	public void setRowHeight(int h) {
		rowHeight = h;
		if (current.components.isEmpty()) current.height = h;
	}

	/**
	 * Space between the rows begun from now on.
	 */
	public void setRowGap(int gap) {
		if (current.components.isEmpty() && rows.size() > 1) current.gap += gap - rowGap;
		rowGap = gap;
	}

	public void setMargin(int m) {
		margin = m;
	}

	public void setHorizontalGap(int gap) {
		hgap = gap;
	}

	/**
	 * SwingConstants.LEFT, CENTER or RIGHT: where rows narrower than the container sit.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * Components added from now on go to the row of this index.
	 */
	public void setRowIndex(int index) {
		current = (Row)rows.get(index);
	}

	/**
	 * Ends the row being filled.
	 */
	public void apply() {
		if (!current.components.isEmpty()) nextRow();
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		current.components.add(comp);
	}

	public void addLayoutComponent(String name, Component comp) {
		current.components.add(comp);
	}

	public void removeLayoutComponent(Component comp) {
		for (int i = 0; i < rows.size(); i++) {
			((Row)rows.get(i)).components.remove(comp);
		}
	}

	int rowHeight(Row row) {
		if (row.height > 0) return row.height;
		int h = 0;
		for (int i = 0; i < row.components.size(); i++) {
			h = Math.max(h, ((Component)row.components.get(i)).getPreferredSize().height);
		}
		return h;
	}

	/**
	 * Widths of the row's columns at the given width, and the component of each [..] column.
	 */
	int[] columnWidths(Row row, int width, Component[] slots) {
		if (row.columns == null) {
			if (!row.components.isEmpty()) slots[0] = (Component)row.components.get(0);
			int w = width > 0 ? width : (slots[0] == null ? 0 : slots[0].getPreferredSize().width);
			return new int[] { w };
		}
		List columns = row.columns.columns;
		int[] widths = new int[columns.size()];
		int next = 0;
		for (int i = 0; i < widths.length; i++) {
			TableColumn column = (TableColumn)columns.get(i);
			Component comp = null;
			if (column.bracketed && next < row.components.size()) {
				comp = (Component)row.components.get(next++);
				slots[i] = comp;
			}
			widths[i] = Math.max(0, column.columnWidth(comp, row.columns, width));
		}
		return widths;
	}

	Dimension layoutSize(Container parent) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.get(i);
			int base = row.columns == null ? 0 : row.columns.getBaseWidth();
			Component[] slots = new Component[row.columns == null ? 1 : row.columns.columns.size()];
			int[] widths = columnWidths(row, base, slots);
			int w = 0;
			for (int k = 0; k < widths.length; k++) w += widths[k] + (k > 0 ? hgap : 0);
			width = Math.max(width, w);
			height += row.gap + rowHeight(row);
		}
		Insets insets = parent.getInsets();
		return new Dimension(Math.max(width, baseWidth) + margin * 2 + insets.left + insets.right,
				Math.max(height, baseHeight) + margin * 2 + insets.top + insets.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right - margin * 2;
		int y = insets.top + margin;
		for (int i = 0; i < rows.size(); i++) {
			Row row = (Row)rows.get(i);
			y += row.gap;
			int h = rowHeight(row);
			Component[] slots = new Component[row.columns == null ? 1 : row.columns.columns.size()];
			int[] widths = columnWidths(row, width, slots);
			int total = 0;
			for (int k = 0; k < widths.length; k++) total += widths[k] + (k > 0 ? hgap : 0);
			int x = insets.left + margin;
			if (alignment == SwingConstants.CENTER) x += Math.max(0, (width - total) / 2);
			else if (alignment == SwingConstants.RIGHT) x += Math.max(0, width - total);
			for (int k = 0; k < widths.length; k++) {
				if (slots[k] != null) slots[k].setBounds(x, y, widths[k], h);
				x += widths[k] + hgap;
			}
			y += h;
		}
	}
}
