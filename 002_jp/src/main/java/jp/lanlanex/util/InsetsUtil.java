/*
 * Builds java.awt.Insets from one, two or four padding values.
 */
package jp.lanlanex.util;

import java.awt.Insets;

/**
 * Helpers for Swing Insets creation.
 */
public class InsetsUtil {
    public static Insets uniformInsets(int padding) {
        return new Insets(padding, padding, padding, padding);
    }

    /**
     * Insets takes top, left, bottom, right, so vertical fills top and bottom and horizontal fills
     * left and right.
     */
    public static Insets symmetricInsets(int horizontal, int vertical) {
        return new Insets(vertical, horizontal, vertical, horizontal);
    }

    public static Insets createInsets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }
}
