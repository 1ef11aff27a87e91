package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Global AWT listener that keeps the static mouse, window and focus fields in GuiUtils current.
 */
class FocusTracker
implements AWTEventListener {
    FocusTracker() {
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        try {
            Object source;
            MouseEvent me;
            int id = event.getID();
            switch (id) {
                // mouse moved / dragged
                case 503: 
                case 506: {
                    me = (MouseEvent)event;
                    GuiUtils.hoverComponent = me.getComponent();
                    GuiUtils.screenCenterPoint = me.getPoint();
                    break;
                }
                // window activated / gained focus
                case 205: 
                case 207: {
                    // Gaining focus is handled only in debug mode. Activation is always handled.
                    if (id == 207 && !AppPaths.isDebugMode()) break;
                    source = event.getSource();
                    if (!(source instanceof Window)) {
                        // Thrown only to reach the catch below, which prints the message and drops
                        // the event.
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    // Registered windows never become activeWindow and are never fitted to the
                    // screen.
                    if (GuiUtils.registeredWindows.contains(source)) break;
                    GuiUtils.activeWindow = (Window)source;
                    // Records the window as a key. The value is always null.
                    GuiUtils.visibleWindowCache.put(GuiUtils.activeWindow, null);
                    if (source instanceof Frame) {
                        GuiUtils.activeFrame = (Frame)source;
                    }
                    // Runs on every activation of a window that is not registered.
                    GuiUtils.fitWindowToScreen(GuiUtils.activeWindow);
                    break;
                }
                // mouse entered
                case 504: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    GuiUtils.lastFocusComponent = (Component)source;
                    break;
                }
                // focus gained
                case 1004: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    GuiUtils.focusedComponent = (Component)source;
                    // previousComponent keeps this component even after a later focus loss clears
                    // focusedComponent.
                    GuiUtils.previousComponent = GuiUtils.focusedComponent;
                    break;
                }
                // focus lost
                case 1005: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    // Only the component recorded as focused clears it, so a late loss event from
                    // an older component cannot wipe a newer focus.
                    if ((Component)source != GuiUtils.focusedComponent) break;
                    GuiUtils.focusedComponent = null;
                }
            }
        }
        catch (Exception e) {
            // Only the message is printed, without a stack trace.
            System.err.printf("error :\t%s\t\t\t\t@UtGUI\n", e.getLocalizedMessage());
        }
    }
}
