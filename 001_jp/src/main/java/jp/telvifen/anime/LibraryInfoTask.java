/*
 * Progress task that passes a ready LibraryInfo2 and the progress handler to the controller's
 * loadLibraryInfo; LibraryCreateTask first builds one from a ResultItem.
 */
package jp.telvifen.anime;

import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class LibraryInfoTask extends AsyncTask
{
    final L2DAnimeAppCtrl controller;
    private final LibraryInfo2 info;

    LibraryInfoTask(L2DAnimeAppCtrl controller, LibraryInfo2 info)
    {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        this.controller.loadLibraryInfo(this.info, ph);
    }
}
