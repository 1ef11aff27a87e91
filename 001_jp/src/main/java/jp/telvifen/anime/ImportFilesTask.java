/*
 * Progress task behind importFiles: it opens each given file in turn as a document, with moveFiles
 * passed to every openDocument call.
 */
package jp.telvifen.anime;

import java.io.File;

import a.Translator;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.FileUtil;

class ImportFilesTask extends AsyncTask
{
    final AnimeAppModel model;
    private final File[] files;
    private final boolean moveFiles;

    ImportFilesTask(AnimeAppModel model, File[] files, boolean moveFiles)
    {
        this.model = model;
        this.files = files;
        this.moveFiles = moveFiles;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        try
        {
            // One step per file. For example, three files give three steps, and each is wrapped in
            // beginSubtask(1) and endSubtask so openDocument's own progress fits inside its step.
            ph.setStep(files.length, Translator.tr2("CUBI-0224"), false);

            for (int i = 0; i < files.length; i++)
            {
                // The name given to openDocument comes from the normalized file.
                File file = FileUtil.normalize(files[i]);
                ph.beginSubtask(1);

                model.getFileController().openDocument(file, file.getName(), moveFiles, ph);
                ph.endSubtask();
            }
            ph.reset();
        }
        catch (CancelException e)
        {
            // On cancel, the remaining files are not opened and ph.reset is skipped.
            e.printStackTrace();
        }
    }
}
