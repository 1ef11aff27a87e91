/*
 * Shared base for editable properties: a name, a list of EventSource items that decide whether the
 * property is enabled, and a ValueListener list. Subclasses call fireValueChanged after changing
 * their value; it builds one ValueEvent and hands it first to listeners registered here, then to
 * the listeners each item returns. createButton builds a styled icon button whose two images are
 * loaded once and kept in static fields.
 */
package jp.lanlanex.framework.property;

import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.EventListenerList;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public abstract class BaseProperty implements Property {

    /*
     * このオプションと関連のあるコンポーネントのリスト.
     */
    protected ArrayList items = new ArrayList();

    protected String name;

    /**
     * Stores ValueListener registrations in the class and instance pairs that EventListenerList
     * uses.
     */
    EventListenerList listeners = new EventListenerList();

    public BaseProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setHint(String hint) {
    }

    public void addItem(final EventSource btn) {
        items.add(btn);
    }

    /**
     * True only when every item's enabled flag is set; with no items the property counts as
     * enabled.
     */
    public boolean isEnabled() {
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            EventSource btn = (EventSource) iter.next();
            if (!btn.isEnabledFlag()) {
                return false;
            }
        }
        return true;
    }

    public void addValueListener(ValueListener listener) {
        listeners.add(ValueListener.class, listener);
    }

    public void removeValueListener(ValueListener listener) {
        listeners.remove(ValueListener.class, listener);
    }

    /**
     * The changed flag is copied into the event as given; callers here pass the drag state, the
     * picker's flag or false.
     */
    protected void fireValueChanged(Object oldValue, Object newValue,
            boolean changed) {
        // Guaranteed to return a non-null array
        Object[] list = listeners.getListenerList();

        ValueEvent event = new ValueEvent(this, oldValue, newValue, changed);
        // Notify Listeners that may be monitoring the listeners map ...
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ValueListener.class) {
                ((ValueListener) list[i + 1]).valueChanged(event);
            }
        }

        // Item listeners receive the same event object after the direct listeners, in the order
        // the items were added.
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            EventSource btn = (EventSource) iter.next();
            ValueListener[] listeners = btn.getListeners();
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].valueChanged(event);
            }
        }
    }

    /**
     * Both icons are loaded on the first createButton call and then reused by every property
     * instance.
     */
    private static Icon buttonIcon = null;

    private static Icon disabledButtonIcon = null;

    public JButton createButton() {
        if(buttonIcon == null) {
            Image btnImage = ImageUtil.loadImageFromUrl(
                    UrlUtil.getResourceUrl(BaseProperty.class, "picts/btn.png") );
            buttonIcon = new ImageIcon(btnImage);
        }
        if(disabledButtonIcon == null) {
            Image btnImage = ImageUtil.loadImageFromUrl(
                    UrlUtil.getResourceUrl(BaseProperty.class, "picts/btn_d.png") );
            disabledButtonIcon = new ImageIcon(btnImage);
        }
        final JButton button = UtGui.newPlainButton();
        UtGui.styleIconButton(button, buttonIcon, disabledButtonIcon, null);
        button.setCursor(CursorManager.getTextCursor());
        return button;
    }

    /**
     * Only calls UtGui.fitWindowInto with the two windows; nothing is stored.
     */
    public static void setOwner(Window optionDialog, java.awt.Window mainFrame) {
        UtGui.fitWindowInto(optionDialog, mainFrame);
    }

}
