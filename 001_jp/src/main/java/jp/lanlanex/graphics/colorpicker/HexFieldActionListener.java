/*
 * Applies a hex color typed into the picker's hex field, converting it to HSL and passing both the
 * color and its components to the owner.
 */
package jp.lanlanex.graphics.colorpicker;

import jp.lanlanex.graphics.color.HslColors;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;

class HexFieldActionListener implements ActionListener {
    final ColorPickerPanel owner;

    HexFieldActionListener(ColorPickerPanel colorPickerPanel) {
        this.owner = colorPickerPanel;
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            String text = this.owner.owner.hexField.getText();
            if (text.length() < 7) {
                // Text shorter than seven characters, such as six digits, gets "FF" in front.
                text = "FF" + text;
            }
            final LDColor ldColor = new LDColor(PathTemplate.parseHex(text), true);
            final double[] rgbToHsb = HslColors.rgbIntToHsl(ldColor.getRGB(), null);
            this.owner.owner.updateColor(ldColor, rgbToHsb[0], rgbToHsb[1], rgbToHsb[2], true, false);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }
}
