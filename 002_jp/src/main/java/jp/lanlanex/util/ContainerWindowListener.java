/*
 * Defers resize tracking until the window opens. At that point it snapshots the container's bounds
 * and attaches a ResizeAdapter built from this listener, the container, that snapshot and the
 * shared callback.
 */
package jp.lanlanex.util;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContainerWindowListener extends WindowAdapter
{
    private final Container container;

    private final WindowUtil.ResizeCallback callback;

    ContainerWindowListener(Container container, WindowUtil.ResizeCallback callback)
    {
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void windowOpened(WindowEvent e)
    {
        Rectangle bounds = container.getBounds();
        container.addComponentListener(new ResizeAdapter(this, container, bounds, callback));
    }
}
