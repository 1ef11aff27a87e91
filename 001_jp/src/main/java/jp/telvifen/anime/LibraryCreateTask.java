/*
 * Progress task that wraps an online ResultItem in a LibraryInfo2 and loads it through
 * loadLibraryInfo, the same call LibraryInfoTask makes with a ready LibraryInfo2.
 */
package jp.telvifen.anime;

import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class LibraryCreateTask extends AsyncTask
{
    final L2DAnimeAppCtrl controller;
    private final ResultItem item;

    LibraryCreateTask(L2DAnimeAppCtrl controller, ResultItem item)
    {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        LibraryInfo2 li = new LibraryInfo2(item);
        this.controller.loadLibraryInfo(li, ph);
    }
}
