/*
 * Listens to global AWT events and records in GuiUtils' static fields which component the mouse is
 * over, which window is active and which component has focus. Mouse moves and drags set the hover
 * component and point, window activation sets the active window and frame and fits the window to
 * the screen, mouse entry sets the last focus component, and focus changes keep focusedComponent
 * current. Any exception, including the illegal-state checks on event sources, is caught and
 * printed to standard error, so the listener never throws back into event dispatch.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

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
                case MouseEvent.MOUSE_MOVED: 
                case MouseEvent.MOUSE_DRAGGED: {
                    me = (MouseEvent)event;
                    GuiUtils.hoverComponent = me.getComponent();
                    // getPoint is relative to the event's component, not to the screen.
                    GuiUtils.screenCenterPoint = me.getPoint();
                    break;
                }
                // window activated / gained focus
                case WindowEvent.WINDOW_ACTIVATED: 
                case WindowEvent.WINDOW_GAINED_FOCUS: {
                    // Focus gain counts as activation only in debug mode; plain activation always
                    // passes.
                    if (id == WindowEvent.WINDOW_GAINED_FOCUS && !AppPaths.isDebugMode()) break;
                    source = event.getSource();
                    if (!(source instanceof Window)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    // Windows in registeredWindows are left out of active-window tracking.
                    if (GuiUtils.registeredWindows.contains(source)) break;
                    GuiUtils.activeWindow = (Window)source;
                    GuiUtils.visibleWindowCache.put(GuiUtils.activeWindow, null);
                    if (source instanceof Frame) {
                        GuiUtils.activeFrame = (Frame)source;
                    }
                    GuiUtils.fitWindowToScreen(GuiUtils.activeWindow);
                    break;
                }
                // mouse entered
                case MouseEvent.MOUSE_ENTERED: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    GuiUtils.lastFocusComponent = (Component)source;
                    break;
                }
                // focus gained
                case FocusEvent.FOCUS_GAINED: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    GuiUtils.focusedComponent = (Component)source;
                    GuiUtils.previousComponent = GuiUtils.focusedComponent;
                    break;
                }
                // focus lost
                case FocusEvent.FOCUS_LOST: {
                    source = event.getSource();
                    if (!(source instanceof Component)) {
                        throw new RuntimeException("Illegal state : " + source);
                    }
                    // A focus loss clears focusedComponent only when it came from that same
                    // component, so loss events from other components leave it unchanged.
                    if ((Component)source != GuiUtils.focusedComponent) break;
                    GuiUtils.focusedComponent = null;
                }
            }
        }
        catch (Exception e) {
            System.err.printf("error :\t%s\t\t\t\t@UtGUI\n", e.getLocalizedMessage());
        }
    }
}
