package jp.telvifen.cubism.net.app.upload;

import java.io.File;

import i18n.CubismText;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressTask;

/**
 * Progress task that builds the upload file from the source and then uploads it. The upload runs
 * only when creating the file succeeds.
 */
class UploadTask extends ProgressTask {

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
    public void execute(ProgressReporter reporter) {
        try {
            // A total of 100 is given, but the bar is switched to indeterminate on the next line.
            reporter.start(100, CubismText.getText("CUBI-0628"), false);
            reporter.setIndeterminate(true);

            // アップロードファイル
            // 作成
            if (!owner.execCreateUploadFile(sourceFile, targetFile)) {
                // 作成失敗
                return;
            }

            // ファイルアップロード
            owner.upload(targetFile);
        } catch (ProgressAbortedException err) {
            err.printStackTrace();
        } finally {
            // Runs on every path, including a failed creation and an abort, so the reporter is
            // always marked finished.
            reporter.markFinished();
        }
    }
    final UploadDialogPanel owner;
}
