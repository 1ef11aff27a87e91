/*
 * Draws every entry of the convert list with one ColorPalettePanel. Each call sets that panel's
 * convert and selection flag, then returns the panel for the list to paint.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;

/**
 * 色リストのレンダリング。
 */
class ColorConvertRenderer implements ListCellRenderer
{
    final ColorSettingPanel owner;

    ColorPalettePanel renderer;

    ColorConvertRenderer(ColorSettingPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus)
    {
        ColorConvert convert = (ColorConvert) value;

        // The panel is built on first use and then shared by every cell. Each call overwrites
        // convert and selected, and Swing's list paints the panel before it asks for the next
        // cell.
        if (renderer == null)
        {
            renderer = new ColorPalettePanel(owner);
            renderer.setPreferredSize(new Dimension(200, 20));
        }

        renderer.convert = convert;
        renderer.selected = isSelected;

        return renderer;
    }
}
