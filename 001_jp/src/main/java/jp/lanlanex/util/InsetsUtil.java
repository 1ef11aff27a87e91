/*
 * Builds uniform, symmetric or explicit Insets and uniform EmptyBorder values; symmetricInsets
 * takes horizontal before vertical and maps them onto the top, left, bottom, right constructor
 * order.
 */
package jp.lanlanex.util;

import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class InsetsUtil {
    public static EmptyBorder emptyBorder(int pad) {
        return new EmptyBorder(new Insets(pad, pad, pad, pad));
    }

    public static Insets uniformInsets(int pad) {
        return new Insets(pad, pad, pad, pad);
    }

    public static Insets symmetricInsets(int horizontal, int vertical) {
        return new Insets(vertical, horizontal, vertical, horizontal);
    }

    public static Insets insets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }
}
