/*
 * Global AWT listener that forwards key pressed, released and typed events to one KeyListener,
 * optionally only while focus lies within a given component.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyDispatcher
implements AWTEventListener {
    Component component;
    KeyListener listener;

    KeyDispatcher(Component component, KeyListener listener) {
        this.component = component;
        this.listener = listener;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        try {
            if (!(event instanceof KeyEvent)) {
                return;
            }
            KeyEvent e = (KeyEvent)event;
            Component comp = this.component;
            KeyListener l = this.listener;
            // A null listener clears both fields and ignores the event, so the dispatcher stays
            // inert from then on.
            if (l == null) {
                this.component = null;
                this.listener = null;
                return;
            }
            // With a component set, events pass only when GuiUtils reports it as the same as or an
            // ancestor of the last focus component or the pending focus owner; a null component
            // forwards every key event.
            if (comp != null && !GuiUtils.isAncestorOrSame(comp, GuiUtils.lastFocusComponent) && !GuiUtils.isAncestorOrSame(comp, GuiUtils.pendingFocusOwner)) {
                return;
            }
            if (event.getID() == KeyEvent.KEY_PRESSED) {
                l.keyPressed(e);
            } else if (event.getID() == KeyEvent.KEY_RELEASED) {
                l.keyReleased(e);
            } else if (event.getID() == KeyEvent.KEY_TYPED) {
                l.keyTyped(e);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
