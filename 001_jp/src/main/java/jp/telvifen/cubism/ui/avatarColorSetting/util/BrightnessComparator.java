/*
 * Sorts LDColor objects brightest first. For example, white (1.0) comes before black (0.0) because
 * Double.compare(0.0, 1.0) is negative.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.util;

import java.util.Comparator;

import jp.telvifen.type_editor.LDColor;

/**
 * 明るさ比較
 */
class BrightnessComparator implements Comparator
{
    public int compareBrightness(LDColor c0, LDColor c1)
    {
        // Arguments swapped so brighter colours come first.
        return Double.compare(ColorListUtils.brightness(c1), ColorListUtils.brightness(c0));
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareBrightness((LDColor) o1, (LDColor) o2);
    }
}
