/*
 * Hides the picker window through ColorPicker.hideWindow when it loses focus, so it is dismissed
 * once focus moves elsewhere; gaining focus does nothing.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusCloser implements WindowFocusListener {
    private final Window window;
    private final ColorPicker owner;

    WindowFocusCloser(Window window, ColorPicker colorPicker) {
        this.window = window;
        this.owner = colorPicker;
    }

    @Override
    public void windowLostFocus(final WindowEvent windowEvent) {
        ColorPicker.hideWindow(this.window, this.owner);
    }

    @Override
    public void windowGainedFocus(final WindowEvent windowEvent) {
    }
}
