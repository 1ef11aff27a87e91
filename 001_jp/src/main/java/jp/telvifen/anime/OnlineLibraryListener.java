/*
 * Loads the library item described by each library event's info through the file controller.
 * Refresh events are ignored.
 */
package jp.telvifen.anime;

import jp.telvifen.cubism.ui.libraryOnline.LibraryInfoEvent;
import jp.telvifen.cubism.ui.libraryOnline.LibraryListener;

class OnlineLibraryListener implements LibraryListener {
    final AnimeAppFrame frame;

    OnlineLibraryListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void onLibraryEvent(LibraryInfoEvent e) {
        frame.host.getFileController().loadLibraryItem(e.getInfo());
    }

    @Override
    public void onRefresh(){

    }
}
