/*
 * Read-only Swing table model that shows the owning table's entries, one row per entry, using each
 * entry's effective parameter definition. Column names and widths come from the owner's columns
 * array. Each cell's text is built per column: the name, the formatted value, a min-to-max range
 * for double parameters, the id and the description.
 */
package jp.telvifen.cubism.ui.paramsetting;

import javax.swing.table.AbstractTableModel;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.util.ModelUtil;

class ParamTableModel extends AbstractTableModel {
	@Override
	public String getColumnName(int n) {
		return (String) owner.columns[n][0];
	}

	/**
	 * Reads element 1 of each columns row as an Integer width, so every row of columns must hold a
	 * name at index 0 and a width at index 1.
	 */
	public int[] getColumnWidths() {
		int[] widths = new int[owner.columns.length];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = ( (Integer) owner.columns[i][1]).intValue();
		}
		return widths;
	}

	@Override
	public int getColumnCount() {
		return owner.columns.length;
	}

	@Override
	public int getRowCount() {
		return owner.entries.size();
	}

	@Override
	public Class getColumnClass(int c) {
		return String.class;
	}

	@Override
	public Object getValueAt(int r, int c) {
		// The entry and its effective definition are looked up again on every call, so edits show
		// as soon as the table repaints.
		IParamDef data = ( (ParamEntry) owner.entries.get(r)).getEffective();

		switch (c) {
			case 0:
				return data.getName();
			case 1:
				Object value = data.getValue();
				// Only Double and LDColor values can be shown; any other value type throws.
				if (value instanceof Double) {
					return owner.formatValue( ( (Double) value).doubleValue());
				} else if (value instanceof LDColor) {
					return ModelUtil.format( (LDColor) value) + "";
				}
				throw new RuntimeException("Not supported");
			case 2:
				// Parameters that are not ParamDefDouble get an empty range cell.
				if (data instanceof ParamDefDouble) {
					ParamDefDouble dd = (ParamDefDouble) data;
					return "" +
							owner.formatValue(dd.getMinValue()) +
							Translator.tr2("CUBI-0942") +
							owner.formatValue(dd.getMaxValue());
				}
				return "";
			case 3:
				return data.getId();
			case 4:
				return data.getDescription();

		}
		// Column indexes above 4 end up here and throw.
		throw new RuntimeException("Not supported");
	}

	ParamTableModel(ParamSettingTable owner) {
		super();
		this.owner = owner;
	}

	final ParamSettingTable owner;
}
