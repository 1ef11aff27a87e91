/*
 * Wraps a document save as an asynchronous task. The constructor captures the document, target
 * file and compression flag, and execute later hands them, with the progress handler, to the
 * controller's saveViewSettings.
 */
package jp.telvifen.cubism;

import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.ProgressHandler;

class DocumentSaveTask extends AsyncTask
{
    final CubismController owner;
    private final ModelDocument document;
    private final File file;
    private final boolean compressed;
    
    DocumentSaveTask(CubismController owner, ModelDocument document, File file, boolean compressed)
    {
        super();
        this.owner = owner;
        this.document = document;
        this.file = file;
        this.compressed = compressed;
    }
    @Override
    public void execute(ProgressHandler handler){
        owner.saveViewSettings(document, file, handler, compressed);
    }

}
