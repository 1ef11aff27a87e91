/*
 * Reports container size changes to a callback. It keeps the last seen bounds in a Rectangle that
 * it overwrites after every resize event.
 */
package jp.lanlanex.util;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeAdapter extends ComponentAdapter {
    final ContainerWindowListener handler;

    private final Container			container;
    private final Rectangle			bounds;
    private final ResizeCallback	callback;

    ResizeAdapter(ContainerWindowListener handler, Container container, Rectangle bounds, ResizeCallback callback) {
        super();

        this.handler = handler;

        this.container = container;
        this.bounds = bounds;
        this.callback = callback;
    }

    public void componentResized(ComponentEvent e) {
        Rectangle rect = container.getBounds();

        // When the stored width or height is zero, the event only records the new size and the
        // callback is not called. Example: 800x600 becoming 820x590 passes the deltas 20 and -10.
        if (bounds.width != 0 && bounds.height != 0) {
            if (bounds.width != rect.width || bounds.height != rect.height) {
                callback.onResize(bounds, rect, rect.width - bounds.width, rect.height - bounds.height);
            }
        }

        bounds.setBounds(rect);
    }
}
