/*
 * Builds Swing borders from plain margins. Each helper takes the horizontal margin before the
 * vertical one and maps them onto EmptyBorder's top, left, bottom, right order.
 */
package jp.lanlanex.util;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class Borders {
    /**
     * The line is drawn outside and the empty margin sits inside it, so content is padded away
     * from the line.
     */
    public static Border createLineBorder(Color color, int thickness, int horizontalMargin, int verticalMargin) {
        return new CompoundBorder(
                new LineBorder(color, thickness),
                new EmptyBorder(verticalMargin, horizontalMargin, verticalMargin, horizontalMargin));
    }


    public static Border createEmptyBorder(int horizontalMargin, int verticalMargin) {
        return new EmptyBorder(verticalMargin, horizontalMargin, verticalMargin, horizontalMargin);
    }


    public static Border createBevelBorder(boolean raised) {
        return new BevelBorder(raised ? BevelBorder.RAISED : BevelBorder.LOWERED);
    }
}
