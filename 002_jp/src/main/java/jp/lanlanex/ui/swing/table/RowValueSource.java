/*
 * Lets a wrapping table model fetch a whole row object by row index.
 */
package jp.lanlanex.ui.swing.table;

/**
 * ソート規定行から元のモデルに存在する行(Non-Sorted)を参照するためのIF
 */
public interface RowValueSource {
	Object valueAtRow(int row);
}
