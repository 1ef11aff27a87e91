/*
 * Background task that builds an upload file from a source file into a cache file through the
 * owning panel, then asks the panel to preview that cache file. Progress stays indeterminate for
 * the whole run.
 */
package jp.telvifen.cubism.net.app.upload;

import java.io.File;

import a.Translator;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.AsyncTask;

class UploadTask extends AsyncTask {

    // #begin init

    /**
     * コンストラクタ
     * 
     * @param sourceFile
     * @param cacheFile
     */
    UploadTask(UploadDialogPanel owner, File sourceFile, File cacheFile) {
        this.owner = owner;
        this.sourceFile = sourceFile;
        this.targetFile = cacheFile;
    }

    // #end

    // #begin private

    private final File targetFile;
    private final File sourceFile;

    // #end

    @Override
    public void execute(ProgressHandler reporter) {
        try {
            // A step total of 100 is set, but indeterminate mode follows at once, so no numeric
            // progress is shown.
            reporter.setStep(100, Translator.tr2("CUBI-0628"), false);
            reporter.setIndeterminate(true);

            // アップロードファイル
            // 作成
            if (!owner.execCreateUploadFile(sourceFile, targetFile)) {
                // 作成失敗
                return;
            }

            // ファイルアップロード
            owner.showPreview(targetFile);
        } catch (CancelException err) {
            err.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return when file creation fails and a
            // caught cancel.
            reporter.reset();
        }
    }
    final UploadDialogPanel owner;
}
