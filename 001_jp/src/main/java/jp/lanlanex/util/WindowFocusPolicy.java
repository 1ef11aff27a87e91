/*
 * Focus traversal policy that answers every query, first, last, default, before and after, with
 * the same window, so traversal never moves focus to any other component.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

class WindowFocusPolicy extends FocusTraversalPolicy {
    private final Window window;

    /**
     * The window given here is returned for every container and component argument.
     */
    WindowFocusPolicy(Window window) {
        this.window = window;
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return this.window;
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return this.window;
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        return this.window;
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        return this.window;
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        return this.window;
    }
}
