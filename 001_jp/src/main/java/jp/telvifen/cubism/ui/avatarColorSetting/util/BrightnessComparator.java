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
        // Negated so brighter colours come first; truncation makes differences under 1 on the
        // 0–255 scale compare equal.
        return -(int) (255f * ColorListUtils.brightness(c0) - 255f * ColorListUtils.brightness(c1));
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareBrightness((LDColor) o1, (LDColor) o2);
    }
}
