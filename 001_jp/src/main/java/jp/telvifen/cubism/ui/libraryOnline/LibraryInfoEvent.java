package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.AWTEvent;

import jp.telvifen.cubism.api.library.LibraryItem;

/**
 * Carries a selected LibraryItem.
 */
public class LibraryInfoEvent extends AWTEvent {
    LibraryItem info;

    public LibraryInfoEvent(Object source, LibraryItem info) {
        // The id is one past AWT's reserved range, so it cannot clash with built-in event ids.
        super(source, AWTEvent.RESERVED_ID_MAX + 1);
        this.info = info;
    }

    public LibraryItem getInfo() {
        return info;
    }
}
