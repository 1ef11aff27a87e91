/*
 * Mutable holder grouping a target component, its border, a window and a Swing timer; it has no
 * behavior of its own.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.Timer;
import javax.swing.border.Border;

class PopupState {
    Component target = null;
    Border border = null;
    Window window;
    Timer timer;

    PopupState() {
    }
}
