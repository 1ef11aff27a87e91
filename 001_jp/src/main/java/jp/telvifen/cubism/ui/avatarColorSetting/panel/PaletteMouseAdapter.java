/*
 * Turns a click on the convert list into an edit of one swatch of the currently selected convert.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.LDColor;

class PaletteMouseAdapter extends MouseAdapter
{
    final ColorSettingView view;

    PaletteMouseAdapter(ColorSettingView view)
    {
        super();

        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent evt)
    {
        // A click whose count is exactly two is ignored.
        if (evt.getClickCount() == 2)
        {
            return;
        }

        if (view.owner.currentConvert == null)
        {
            return;
        }

        // Uses ColorPalettePanel's 20-pixel pitch, so x = 45 gives index 2. Clicks past the last
        // swatch do nothing.
        int index = evt.getX() / 20;
        LDColor[] colors = view.owner.currentConvert.getTargetColors();

        if (0 <= index && index < colors.length)
        {
            view.owner.editColor(index);
        }
    }
}
