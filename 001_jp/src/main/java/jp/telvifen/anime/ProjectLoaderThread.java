package jp.telvifen.anime;

import jp.telvifen.cubism.api.library.LibraryFetcher;
import jp.telvifen.cubism.api.library.QueryResult;

/**
 * Fetches the online library in the background; a null result leaves the panel unchanged and
 * errors are only printed.
 */
class ProjectLoaderThread extends Thread {
    final AnimeAppFrame frame;

    ProjectLoaderThread(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        try
        {
            QueryResult result = LibraryFetcher.fetch();
            if(result != null){
                frame.onlineLibrary.setQueryResult(result);
                frame.onlineLibrary.refreshItems();
                frame.onlineLibrary.updateLayout();
            }
        }
        catch ( Throwable e )
        {
            e.printStackTrace();
        }
    }
}
