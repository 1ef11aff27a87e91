/*
 * Uses id RESERVED_ID_MAX + 1, the first value past AWT's reserved event ids, so it cannot clash
 * with built-in AWT event types.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.AWTEvent;

import jp.telvifen.cubism.net.app.get.ResultItem;

/**
 * Carries a selected ResultItem.
 */
public class LibraryInfoEvent extends AWTEvent {
    ResultItem info;

    public LibraryInfoEvent(Object source, ResultItem info) {
        super(source, AWTEvent.RESERVED_ID_MAX + 1);
        this.info = info;
    }

    public ResultItem getInfo() {
        return info;
    }
}
