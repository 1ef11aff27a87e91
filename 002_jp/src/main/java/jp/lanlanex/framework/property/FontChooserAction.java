/*
 * Opens a font chooser for its FontProperty owner. It passes the chooser the fonts of the owner's
 * items, the currently selected font and an optional sample string taken from the owner's
 * supplier. Values the chooser reports to its listener are applied to the owner as they arrive.
 * The final choice, or the preset font on cancel, is then set with firing on, and any exception is
 * printed.
 */
package jp.lanlanex.framework.property;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FontChooserAction implements ActionListener {
    FontChooserAction(FontProperty owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            Font[] font_list = new Font[owner.fontItems.length];
            for (int i = 0; i < owner.fontItems.length; i++)
                font_list[i] = owner.fontItems[i].font;

            // The selected item must be a FontItem; with no selection this throws
            // NullPointerException, which the catch below prints.
            Font preset_font = ((FontItem) owner.fontComboBox.getSelectedItem()).font;
            String preset_sample = null;
            if (owner.sampleSupplier != null) {
                preset_sample = (String) owner.sampleSupplier.get();
            }

            Font new_font = FontUtil.chooseFont(GuiUtils.getActiveFrame(), preset_font, font_list, preset_sample, new ValueListener() {
                public void valueChanged(ValueEvent valueEvent) {
                    owner.setValue(valueEvent.getValue(), true);
                }
            });
            if (new_font != null) {
                owner.setValue(new_font, true);
            } else {//cancel
                // Setting the preset font again on cancel undoes any font the listener applied
                // while the dialog was open.
                owner.setValue(preset_font, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final FontProperty owner;
}
