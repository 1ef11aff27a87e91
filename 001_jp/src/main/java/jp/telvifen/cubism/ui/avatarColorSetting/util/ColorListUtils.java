/*
 * Sorts colour lists by brightness, where brightness is the mean of a colour's largest and
 * smallest channel.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.util;

import java.util.ArrayList;
import java.util.Collections;

import jp.telvifen.type_editor.LDColor;

public class ColorListUtils
{
    public static void sortAndRemoveDuplicates(ArrayList colors)
    {
        Collections.sort(colors, new BrightnessComparator());

        // Walks backward so that removing index i never shifts an unvisited element. Only
        // neighbours are compared, so equal colours separated by a different colour of the same
        // brightness both stay.
        for (int i = colors.size() - 1; i >= 1; --i)
        {

            if (((LDColor) colors.get(i)).equals((LDColor) colors.get(i - 1)))
            {
                colors.remove(i);
            }
        }
    }

    public static float brightness(LDColor color)
    {
        float r = (float) color.getRed() / 255f;
        float g = (float) color.getGreen() / 255f;
        float b = (float) color.getBlue() / 255f;

        // For example, (255, 128, 0) gives (1 + 0) * 0.5 = 0.5.
        return (Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b))) * 0.5f;
    }
}
