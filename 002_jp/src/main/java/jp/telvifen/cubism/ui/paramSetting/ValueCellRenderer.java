/*
 * Table renderer that hands back one of two reused labels: a colour swatch for Color values, or
 * otherwise a monospaced text label aligned by the owning panel's column definitions.
 */
package jp.telvifen.cubism.ui.paramSetting;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

/**
 * テーブルの値表示レンダラ
 */
class ValueCellRenderer extends DefaultTableCellRenderer {
	final ParamSettingPanel outer;
	
	JLabel colorRenderer = new JLabel();
	JLabel textRenderer = new JLabel();

	public ValueCellRenderer(ParamSettingPanel outer) {
		this.outer = outer;
		this.colorRenderer.setOpaque(true);
		this.colorRenderer.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
		this.textRenderer.setFont(FontUtil.getMonospacedFont(12));
		this.textRenderer.setOpaque(true);
		this.textRenderer.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(5)));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The swatch does not reflect selection; only text cells turn light grey when selected.
		if (value instanceof Color) {
			this.colorRenderer.setBackground((Color)value);
			return this.colorRenderer;
		} else {
			// 文字列の場合
			this.textRenderer.setText("" + value);
			this.textRenderer.setBackground((isSelected) ? Color.LIGHT_GRAY : Color.WHITE);
			// タイトル配列から定義を取得
			int align = ((Integer)(outer.columnDefs[column][2])).intValue();
			this.textRenderer.setHorizontalAlignment(align);
			return this.textRenderer;
		}
	}
}
