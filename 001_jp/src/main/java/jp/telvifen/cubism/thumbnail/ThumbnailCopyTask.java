/*
 * Runs the import of a user-chosen GIF as a progress task: it shows an indeterminate step, has the
 * dialog copy or downscale the file into the target, and installs it as the thumbnail only when
 * that succeeds.
 */
package jp.telvifen.cubism.thumbnail;

import java.io.File;

import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;

import a.Translator;

class ThumbnailCopyTask extends AsyncTask {

  final ThumbnailDialog dialog;
  private final File thumbnail;
  private final File file;
  
  ThumbnailCopyTask(ThumbnailDialog dialog, File thumbnail, File file) {
    this.dialog = dialog;
    this.thumbnail = thumbnail;
    this.file = file;
  }

  @Override
  public void execute(ProgressHandler handler) {
    try {
      handler.setStep(100, Translator.tr2("CUBI-0628"), false);
      handler.setIndeterminate(true);

      if (!dialog.scaleThumbnail(thumbnail, file)) {
        return;
      }
      dialog.setThumbnail(file);
    }
    catch (CancelException e) {
      e.printStackTrace();
    }
    finally {
      // The reset runs on every exit path, including the early return after a failed scale.
      handler.reset();
    }
  }
    
}
