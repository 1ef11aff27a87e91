/*
 * Background thread that fetches online library data and, if any is returned, stores it in the
 * frame's onlineLibrary and refreshes its entries and pagers.
 */
package jp.telvifen.anime;

import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.telvifen.cubism.net.app.get.LibraryData;

class LibraryFetchThread extends Thread {
    final AnimeAppFrame frame;

    LibraryFetchThread(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        try
        {
            LibraryData result = LibraryFetcher.fetch();
            // A null result leaves the library unchanged. Any throwable is printed and the thread
            // ends.
            if(result != null){
                frame.onlineLibrary.setLibraryData(result);
                frame.onlineLibrary.updateEntries();
                frame.onlineLibrary.updatePagers();
            }
        }
        catch ( Throwable e )
        {
            e.printStackTrace();
        }
    }
}
