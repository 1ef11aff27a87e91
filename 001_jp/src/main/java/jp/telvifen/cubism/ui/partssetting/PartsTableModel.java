/*
 * Table model that shows the controller's entries list as four columns: key, name, codeName and
 * order. It reads c.entries on every call rather than keeping a copy.
 */
package jp.telvifen.cubism.ui.partssetting;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.lanlanex.util.DebugUtil;

class PartsTableModel extends AbstractTableModel {
	String[] columnNames = { Translator.tr2("CUBI-0947"),
			Translator.tr2("CUBI-0948"), Translator.tr2("CUBI-0949"),
			Translator.tr2("CUBI-0950") };
	final PartsSettingController c;

	PartsTableModel(PartsSettingController controller) {
		c = controller;

	}

	public String getColumnName(int i) {
		return columnNames[i];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		// A null list is reported through printErrOnce and shown as an empty table.
		if (c.entries != null) {
			return c.entries.size();
		} else {
			DebugUtil.printErrOnce("clone parts list is null ");
			return 0;
		}
	}

	public Object getValueAt(int row, int col) {
		PartsEntry et = (PartsEntry) c.entries.get(row);
		switch (col) {
		case 0:
			return et.key;
		case 1:
			return et.name;
		case 2:
			return et.codeName;
		case 3:
			return et.order;
		default:
			// With getColumnCount returning 4, only columns 0 to 3 are requested.
			throw new RuntimeException("Not supported");
		}
	}
}
