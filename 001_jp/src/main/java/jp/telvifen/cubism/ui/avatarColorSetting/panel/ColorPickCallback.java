/*
 * Takes colour values from the colour picker for one slot of a convert's target colours. It writes
 * each value into that slot, tells the convert, and repaints the model view and the panel.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.panel;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 色ピック用コールバック。
 */
class ColorPickCallback implements ValueListener
{
    final ColorSettingPanel owner;

    private final LDColor[] colors;
    private final int index;
    private final ColorConvert convert;

    ColorPickCallback(ColorSettingPanel owner, LDColor[] colors, int index, ColorConvert convert)
    {
        this.owner = owner;
        this.colors = colors;
        this.index = index;
        this.convert = convert;
    }

    @Override
    public void valueChanged(ValueEvent e)
    {
        LDColor retval = (LDColor) e.getValue();

        // Null values are ignored. Any other value updates, in place, the array given at
        // construction, which is the one editColor got from getTargetColors.
        if (retval != null)
        {
            colors[index] = retval;

            convert.onGroupChanged();

            CubismUpdater.repaintView();

            owner.view.repaint();
        }
    }
}
