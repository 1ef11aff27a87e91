/*
 * Routes iconifying, deactivating and closing of the picker window to ColorPicker.hideWindow, so
 * all three end in the same hide step; other window events keep WindowAdapter's empty handlers.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHideAdapter extends WindowAdapter {
    private final Window window;
    private final ColorPicker owner;

    WindowHideAdapter(Window window, ColorPicker colorPicker) {
        this.window = window;
        this.owner = colorPicker;
    }

    @Override
    public void windowIconified(final WindowEvent windowEvent) {
        ColorPicker.hideWindow(this.window, this.owner);
    }

    @Override
    public void windowDeactivated(final WindowEvent windowEvent) {
        ColorPicker.hideWindow(this.window, this.owner);
    }

    @Override
    public void windowClosing(final WindowEvent windowEvent) {
        ColorPicker.hideWindow(this.window, this.owner);
    }
}
