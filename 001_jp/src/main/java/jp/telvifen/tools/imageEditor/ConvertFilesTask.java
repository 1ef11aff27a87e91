/*
 * Carries a batch of dropped files into the progress framework. execute sizes the progress steps
 * to the number of top-level entries, then has the editor convert and overwrite each file.
 */
package jp.telvifen.tools.imageEditor;

import java.io.File;

import a.Translator;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

class ConvertFilesTask extends AsyncTask
{

    final TextureEditor editor;

    @Override
    public void execute(ProgressHandler pHandler)
    {
        try {
            pHandler.setStep(files.length, Translator.tr2("CUBI-0867"), true);
            editor.convertFilesWithProgress(files, pHandler);
            pHandler.reset();
        }
        catch (CancelException e) {
            // A cancel raised during conversion skips pHandler.reset and is only printed.
            e.printStackTrace();
        }
    }

    ConvertFilesTask(TextureEditor editor, File files[])
    {
        this.editor = editor;
        this.files = files;
    }

    private final File files[];
}
