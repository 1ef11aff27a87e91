/*
 * Draws each list row as a small colored square beside the item's name, reusing one panel, swatch
 * and label for every row.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.range.ParamLookup;

class ColorCellRenderer implements ListCellRenderer
{
  JLabel textLabel;
  JLabel swatch;
  JPanel panel;
  final ColorEditPanel owner;

  public ColorCellRenderer(ColorEditPanel owner)
  {
    this.owner = owner;

    textLabel = new JLabel();
    swatch = new JLabel();
    panel = new JPanel(new BorderLayout());

    // Opaque so the swatch's background, which carries the row's color, is painted.
    swatch.setOpaque(true);
    swatch.setPreferredSize(new Dimension(20, 20));
    // A white 2 px outer ring around a black 1 px line, on a 20 by 20 square.
    swatch.setBorder(new CompoundBorder(new LineBorder(Color.WHITE, 2), new LineBorder(Color.BLACK, 1)));
    textLabel.setOpaque(true);

    panel.add(textLabel, "Center");
    panel.add(swatch, "West");
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    try
    {
      ParamColorItem item = (ParamColorItem)value;
      if (item != null)
      {
        // The item's parameter value is looked up in the open documents, must be a ColorXsParam,
        // and is resolved with a null lookup into the swatch color.
        LDColor color = ((ColorXsParam)CubismApp.documents.getValue(item.paramColor.getId())).resolve((ParamLookup)null);

        this.swatch.setBackground(color);
        this.textLabel.setText(item.toString());
      }

      // This runs even for a null value, in which case only the selection shading changes.
      this.textLabel.setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);

      return this.panel;
    }
    catch (Exception e)
    {
      // Any failure, such as a value that is not a ParamColorItem, prints the trace and draws an
      // AWT Label reading Error instead.
      e.printStackTrace();
    }
    return new Label("Error");
  }
}
