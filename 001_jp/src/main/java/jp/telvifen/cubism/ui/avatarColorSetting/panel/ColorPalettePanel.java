/*
 * Paints one row of the convert list. The background uses highlightColor when the row is selected,
 * each target colour gets a framed swatch at a 20-pixel pitch, and the convert's name follows the
 * last swatch.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.telvifen.type_editor.LDColor;

class ColorPalettePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    final ColorSettingPanel owner;

    final LDColor highlightColor = new LDColor(0xFFCCCCCC);

    ColorConvert convert;
    boolean selected;

    ColorPalettePanel(ColorSettingPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        g.setColor(selected ? highlightColor : Color.WHITE);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        LDColor[] colors = convert.getTargetColors();

        // Swatch i starts at x = i*20+1 and is 18 pixels wide, which leaves a 2-pixel gap. For
        // example, i = 2 spans x 41 to 59, which matches the x/20 hit test in PaletteMouseAdapter.
        for (int i = 0; i < colors.length; ++i)
        {
            g.setColor(colors[i]);
            g.fillRect(i * 20 + 1, 1, 18, this.getHeight() - 2);

            g.setColor(Color.DARK_GRAY);
            g.drawRect(i * 20 + 1, 1, 18, this.getHeight() - 2);
        }

        g.setColor(Color.black);

        g.drawString(convert.getConvertName(), colors.length * 20 + 5, this.getHeight() - 4);
    }
}
