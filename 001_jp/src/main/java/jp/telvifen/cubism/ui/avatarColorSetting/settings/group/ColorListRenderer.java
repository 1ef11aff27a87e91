/*
 * Draws each color row as a new null-layout panel holding a reused swatch button and label. The
 * label text shows the color in hex and decimal, and its background turns gray when the row is
 * selected.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.BorderUtil;
import jp.lanlanex.util.FontUtil;

class ColorListRenderer implements ListCellRenderer{

	JPanel panel;
	JLabel label;
	ColorButton swatch;
	final ColorGroupForm form;
	
	ColorListRenderer(ColorGroupForm form) {
		this.form = form;
		this.label = new JLabel();
		this.swatch = new ColorButton();
	}
	
	/**
	 * 指定された色をリストに描画します。
	 * @param list コンポーネント
	 * @param value 色
	 * @return コンポーネント
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList,
	 *      Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		LDColor color = (LDColor) value;

		System.out.printf("update every time\t\t\t\t\t@@AvatarColor_GroupDialog.MyCellRenderer\n");

		// Positions come from setBounds. With a visible width of 200, the swatch covers x 0 to 30
		// and the label starts at x 30 with width 170; both are 20 high.
		this.panel = new JPanel(null);
		this.panel.add(this.swatch, "West");
		this.panel.add(this.label, "Center");
		this.label.setBorder(BorderUtil.createEmptyBorder(5, 2));
		this.label.setOpaque(true);
		this.label.setPreferredSize(new Dimension(50, 20));
		this.label.setFont(FontUtil.getDefaultFont(12));
		int w = list.getVisibleRect().width-0;
		swatch.setBounds(0, 0, 30, 20);
		label.setBounds(30, 0, w-30, 20);
		panel.setPreferredSize(new Dimension(w, 20));
		this.panel.setBorder(BorderUtil.createInsetBorder(1, 1, 1, 1));
		this.panel.setBackground(Color.WHITE);
		this.panel.revalidate();
		
		this.swatch.setColor(color);

		// Only the low 24 bits of the RGB value are printed, so pure red reads "FF0000 (255 ,  0 ,
		// 0)".
		String colorStr = String.format("%06X (%3d ,%3d ,%3d)", (color.getRGB()&0xffffff), color.getRed(), color.getGreen(), color.getBlue());
		this.label.setText(colorStr);

		if (isSelected) {
			this.label.setBackground(new Color(0xcccccc));
		} else {
			this.label.setBackground(Color.WHITE);
		}
		return this.panel;
	}

}
