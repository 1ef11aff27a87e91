/*
 * Receives library item events and the refresh notification.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.util.EventListener;

public interface LibraryListener extends EventListener {
    void onLibraryEvent(LibraryInfoEvent e);

    void onRefresh();
}
