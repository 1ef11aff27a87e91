package jp.telvifen.anime;

import jp.telvifen.cubism.api.library.LibraryItem;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class LibraryCreateTask extends AsyncTask
{
    final L2DAnimeAppCtrl controller;
    private final LibraryItem item;

    LibraryCreateTask(L2DAnimeAppCtrl controller, LibraryItem item)
    {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        // The item is wrapped here, inside the task, and then loaded the same way as in
        // LibraryInfoTask.
        LibraryInfo2 li = new LibraryInfo2(item);
        this.controller.loadLibraryInfo(li, ph);
    }
}
