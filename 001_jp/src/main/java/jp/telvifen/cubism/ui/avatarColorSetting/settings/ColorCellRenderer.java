/*
 * Draws cells whose values are LDColor arrays by loading each array into one reused
 * ColorSwatchPanel and returning that same panel for every cell, with selection, focus, row and
 * column ignored.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.telvifen.type_editor.LDColor;

class ColorCellRenderer implements TableCellRenderer {
   ColorSwatchPanel renderer;
   final ColorGroupPanel panel;

   ColorCellRenderer(ColorGroupPanel panel) {
      this.panel = panel;
      this.renderer = new ColorSwatchPanel(panel.settings);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean isFocused, int row, int col) {
      this.renderer.setColors((LDColor[])value);
      return this.renderer;
   }
}
