/*
 * Wraps another TableModel and shows its rows through sortedRows, an array that maps each
 * displayed row to a model row. install or installHeaderListener wires header clicks, which turn
 * the clicked view column into a model column and call sortByColumn; that method reorders
 * sortedRows in place. Any change event from the wrapped model resets the map to identity. Row
 * reads, writes and editability go through the map, while column data and listener registration go
 * straight to the wrapped model. getValueAt refuses to work until the header listener is
 * installed.
 */
package jp.lanlanex.ui.swing.table;

import a.CoreStrings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * ソート機能付き TableModelクラス ソートはヘッダクリックで昇順・降順の切替で行なう。
 */
public class SortedTableModel implements TableModel, TableModelListener,
		RowValueSource {

	private TableModel model;
	private int sortedRows[];
	int sortColumn = -1;
	private boolean[] columnAscending;
	boolean ascending = true;
	boolean headerListenerInstalled = false;

	public SortedTableModel(TableModel model) {
		if (model == null)
			throw new IllegalArgumentException("model is null");

		// model must be assigned before resetSort, since the map's size comes from getRowCount,
		// which reads the wrapped model.
		this.model = model;
		this.model.addTableModelListener(this);
		resetSort();
	}

	/**
	 * テーブルのモデルをソート機能付きモデルに差し替え、ヘッダリスナを設定する
	 */
	static public void install(JTable table) {
		TableModel model = table.getModel();
		if (model instanceof SortedTableModel)
			return;

		SortedTableModel sortedModel = new SortedTableModel(model);
		table.setModel(sortedModel);
		sortedModel.installHeaderListener(table);
	}

	/**
	 * ヘッダリスナのインストール
	 */
	public void installHeaderListener(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent eve) {
				try {
					int columnView = table.getColumnModel().getColumnIndexAtX(
							eve.getX());
					int columnModel = table.convertColumnIndexToModel(columnView);
					sortByColumn(columnModel);
					table.repaint();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

		});

		headerListenerInstalled = true;
	}

	/**
	 * メインモデルが変更された場合はソートを解除する。
	 */
	public void tableChanged(TableModelEvent e) {
		resetSort();
	}

	private void resetSort() {
		sortedRows = new int[getRowCount()];

		for (int i = 0; i < sortedRows.length; i++)
			sortedRows[i] = i;

		sortColumn = -1;
	}

	/**
	 * 指定された（モデルの）コラムでソートを実行
	 * 
	 * @param column モデルのカラム
	 */
	public void sortByColumn(int column) {
		// Clicking the sorted column again sorts descending and clears sortColumn, so the next
		// click counts as a new column and sorts ascending; clicks on one column therefore
		// alternate direction. When columnAscending is set, its entry replaces the default
		// direction.
		if (sortColumn == column) {
			if (columnAscending != null)
				ascending = !columnAscending[column];
			else
				ascending = false; // 昇順・降順の切り替え
			sortColumn = -1;

		} else {
			if (columnAscending != null)
				ascending = columnAscending[column];
			else
				ascending = true;
			sortColumn = column;
		}

		int rowCount = getRowCount();

		// 現在の行位置を保持する（値が同じ行の順序を保つためのもの）
		int currentRow[] = new int[rowCount];
		for (int i = 0; i < currentRow.length; i++)
			currentRow[i] = i;

		// スワップ演算の実行
		for (int i = 0; i < rowCount; i++) {
			for (int j = i + 1; j < rowCount; j++) {
				if (compareRows(i, j, column, currentRow) < 0) {
					swap(i, j, sortedRows);
					swap(i, j, currentRow);
				}
			}
		}
	}

	/**
	 * スワップ
	 * 
	 * @param row1 元の行の位置
	 * @param row2 変更先の行の位置
	 * @param rows 対象の位置
	 */
	public void swap(int row1, int row2, int[] rows) {
		int tmp = rows[row1];
		rows[row1] = rows[row2];
		rows[row2] = tmp;
	}

	/**
	 * 
	 * @param row1 比較対象行１（ビュワーに表示されている行の順番）
	 * @param row2 比較対象行２
	 * @param column 比較対象カラム
	 * @param currentRow 現在の行位置
	 */
	public int compareRows(int row1, int row2, int column, int currentRow[]) {
		Object o1 = model.getValueAt(sortedRows[row1], column);
		Object o2 = model.getValueAt(sortedRows[row2], column);
		int r;
		try {
			if (o1 == null || o2 == null) {
				// A null counts as greater here, so nulls move to the top when ascending and to
				// the bottom when descending.
				r = o1 == o2 ? 0 : (o1 == null ? 1 : -1);
			} else if (o2 instanceof Comparable) {
				// r compares row2 against row1, so a negative r in ascending order means the later
				// row is smaller, and the caller swaps the two rows.
				r = ((Comparable) o2).compareTo(o1);
			} else {
				r = o2.toString().compareTo(o1.toString());
			}
		} catch (ClassCastException cce) {
			System.err.println(CoreStrings.lookup("CORE-0256"));
			cce.printStackTrace();
			r = o2.toString().compareTo(o1.toString());
		}

		// The tie-break swaps only when the earlier slot came from a later position in currentRow,
		// which pulls equal rows back toward their order before this pass.
		if (r == 0) {
			// 値が同じ場合は現在の順序を保つ
			return currentRow[row1] > currentRow[row2] ? -1 : 0;
		}

		if (ascending) {
			return r < 0 ? -1 : (r > 0 ? 1 : 0);
		} else {
			return r < 0 ? 1 : (r > 0 ? -1 : 0);
		}

	}

	/**
	 * 欠番のある可能性があるモデルから行を取得する場合に使用
	 */
	public Object valueAtRow(int rowIndex){
		// A negative index gives null; otherwise the wrapped model must implement RowValueSource
		// or a RuntimeException is thrown.
		if(rowIndex < 0) return null;

		if(model instanceof RowValueSource){
			return ((RowValueSource)model).valueAtRow(sortedRows[rowIndex]);
		}

		throw new RuntimeException(CoreStrings.lookup("CORE-0257"));
	}

	/**
	 * ヘッダリスナが設定されていない場合は例外を投げる
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!headerListenerInstalled) {
			throw new RuntimeException(
					CoreStrings.lookup("CORE-0259"));
		}
		return model.getValueAt(sortedRows[rowIndex], columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		model.setValueAt(aValue, sortedRows[rowIndex], columnIndex);
	}

	public Class getColumnClass(int columnIndex) {
		return model.getColumnClass(columnIndex);
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int columnIndex) {
		return model.getColumnName(columnIndex);
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return model.isCellEditable(sortedRows[rowIndex], columnIndex);
	}

	public void addTableModelListener(TableModelListener listener) {
		model.addTableModelListener(listener);
	}

	public void removeTableModelListener(TableModelListener listener) {
		model.removeTableModelListener(listener);
	}

	/**
	 * @param col 処理を行うカラム
	 * @param ascending 指定のカラムのソート順を指定 (true 昇順、false 降順)
	 */
	public void setColumnAscending(int col, boolean ascending) {
		if (columnAscending == null) {
			// Allocated on first use with every column ascending, sized by the column count at
			// that moment.
			columnAscending = new boolean[getColumnCount()];
			for (int i = 0; i < columnAscending.length; i++)
				columnAscending[i] = true;
		}

		columnAscending[col] = ascending;
	}
}
