/*
 * Opens the color picker from a ColorProperty's swatch button and writes each color it reports
 * back into that property: button background, stored color, hex text, then a value-change notice.
 */
package jp.lanlanex.framework.property;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorChooserListener implements ActionListener {

    final ColorProperty owner;

    ColorChooserListener(ColorProperty owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Captured once when the picker opens, so every event from this picker reports the color
        // from before opening as the old value.
        final Color oldColor = owner.colorButton.getBackground();
        ColorPicker.show(owner.colorButton, new LDColor(owner.colorButton
                .getBackground()), new ValueListener() {
            @Override
            public void valueChanged(ValueEvent event) {
                LDColor newColor = (LDColor) event.getValue();
                owner.colorButton.setBackground(newColor);
                owner.color = newColor;
                owner.updateHexText();
                // The picker's own changed flag is forwarded as the event's changed flag.
                owner.fireValueChanged(oldColor, newColor, event.isChanged());
            }
        });

    }

}
