/*
 * Cell renderer that reuses the same two labels for every cell. A Color value becomes the
 * background of the opaque colour label. Any other value is shown as text, with a light grey
 * background when selected and white otherwise, aligned by the third element of the owner's
 * columns row for that column.
 */
package jp.telvifen.cubism.ui.paramsetting;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.DefaultTableCellRenderer;

import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.InsetsUtil;

class PartsCellRenderer extends DefaultTableCellRenderer {
	javax.swing.JLabel colorLabel = new javax.swing.JLabel();
	javax.swing.JLabel textLabel = new javax.swing.JLabel();

	@Override
	public Component getTableCellRendererComponent(javax.swing.JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {

		if (value instanceof java.awt.Color) {
			// 色
			colorLabel.setBackground( (java.awt.Color) value);
			return colorLabel;
		} else {
			// ラベル
			textLabel.setText(value + "");
			textLabel.setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
			// Element 2 of each columns row must be an Integer alignment constant accepted by
			// JLabel.setHorizontalAlignment, or the cast or the setter fails.
			int align = ((Integer) owner.columns[column][2]).intValue();
			textLabel.setHorizontalAlignment(align);
			return textLabel;
		}
	}

	final ParamSettingTable owner;

	public PartsCellRenderer(ParamSettingTable owner) {
		super();
		this.owner = owner;
		colorLabel.setOpaque(true);
		colorLabel.setBorder(new javax.swing.border.EmptyBorder(
			InsetsUtil.uniformInsets(5)));
		textLabel.setFont(FontUtil.getDefaultFont(12));
		textLabel.setOpaque(true);
		textLabel.setBorder(new javax.swing.border.EmptyBorder(
			InsetsUtil.uniformInsets(5)));
	}
}
