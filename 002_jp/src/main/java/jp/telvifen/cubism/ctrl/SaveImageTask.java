/*
 * Progress task that renders the model to an image at the dialog's scale and writes it to the
 * chosen file. execute renders on the event thread and, when the license is valid, stamps a sign
 * image near the bottom-right corner. It then encodes the image into a temporary file with the
 * dialog's quality, moves that file onto the target and shows the result in the file browser.
 * Out-of-memory and every other failure end in a message dialog, and the reporter is marked
 * finished on every exit.
 */
package jp.telvifen.cubism.ctrl;

import i18n.CubismText;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JOptionPane;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.saveImage.SaveImageDialog;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UrlUtil;

class SaveImageTask extends ProgressTask {
  private final File file;
  private final SaveImageDialog dialog;
  private final Model model;

  SaveImageTask(File file, SaveImageDialog dialog, Model model) {
    super();
    this.file = file;
    this.dialog = dialog;
    this.model = model;
  }

  /**
   * @see jp.lanlanex.framework.progress.ProgressTask#execute(jp.lanlanex.framework.progress.ProgressReporter)
   */
  @Override
  public void execute(ProgressReporter reporter) {
    try {
      // From here on reporter is replaced by whatever ProgressRunner.orDefault returns for it.
      reporter = ProgressRunner.orDefault(reporter);
      reporter.start(22, CubismText.getText("CUBI-0332"), false);

      // The image is encoded into this temporary file first, so the target is only replaced after
      // encoding succeeds; a failed write never touches an existing file.
      File tempFile = FileUtil.createTempFor(file, true);

      System.gc();
      // Computed before rendering and kept final so the Runnable can use it; renderImage gets it
      // both as is and negated.
      final boolean writableFlag = FileUtil.isWritable(file);
      // 最後に保存した時のスケール値を記憶
      SettingsStore.putObject("jp.lanlanex.model3Dp.app.ModelEditorCtrl_util", "saveImageScale", Double.valueOf(dialog.getScale()));
      final BufferedImage[] renderedImages = new BufferedImage[1];
      final Throwable[] renderErrors = new Throwable[1];
      // Rendering runs synchronously on the event thread. The arrays carry the result or the
      // failure out of the Runnable, and a failure is rethrown here after the render.
      ThreadUtil.runOnEdtSync(new Runnable() {
        @Override
        public void run() {
          try {
            renderedImages[0] = ModelUtil.renderImage(model, dialog.getScaledWidth(), dialog.getScaledHeight(), dialog.getScale(), writableFlag, !writableFlag);
          } catch (Throwable th) {
            th.printStackTrace();
            renderErrors[0] = th;
          }
        }
      });
      // Errors such as OutOfMemoryError are rethrown unchanged so they reach the matching catch
      // below; other throwables are wrapped in a RuntimeException.
      if (renderErrors[0] instanceof Error) {
        throw (Error) renderErrors[0];
      }
      if (renderErrors[0] != null) {
        throw new RuntimeException(renderErrors[0]);
      }
      BufferedImage img = renderedImages[0];

      if (CubismApp.workspace.getLicense().isValid()) {
        //画像に署名入れたり
        Graphics2D g = null;
        try {
          // The sign image is loaded lazily once and cached in the shared static
          // ModelLoader.signImage.
          if (ModelLoader.signImage == null) {
            ModelLoader.signImage = ImageUtil.loadImageFromUrl(UrlUtil.getResourceUrl(CubismApp.class, "picts/live2d_sign.png"));
          }
          g = img.createGraphics();
          AffineTransform at = g.getTransform();
          double sx = (at == null) ? 1.0 : at.getScaleX();
          double sy = (at == null) ? 1.0 : at.getScaleY();
          int sw = ModelLoader.signImage.getWidth(null);
          int sh = ModelLoader.signImage.getHeight(null);

          // The corner is found in user space by dividing by the graphics scale; e.g. a 1920x1080
          // image at scale 1 with a 100x40 sign draws it at (1812, 1035).
          int x = (int) (img.getWidth(null) / sx);
          int y = (int) (img.getHeight(null) / sy);

          g.drawImage(ModelLoader.signImage, x - sw - 8, y - sh - 5, null);
        } catch (Exception e) {
          // A stamping failure is logged once and the export continues unsigned.
          DebugUtil.errorOnce("failed to output Examplesoft sign. @@UtAnimation\n");
        } finally {
          if (g != null) {
            g.dispose();
          }
        }
      }

      reporter.setStep(1);
      System.gc();
      reporter.setStep(1);

      // 圧縮率を反映して保存する
      reporter.setStart(8);
      // Quality is a percentage, e.g. 85 becomes 0.85f.
      ImageUtil.writeImage(img, tempFile, dialog.getQuality() / 100f, true, reporter);
      reporter.finishSubProgress();

      // The target is replaced only after the whole image has been written.
      FileUtil.moveFile(tempFile, file);

      Platform.openInExplorer(file);
    } catch (OutOfMemoryError ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText.getText("CUBI-0333"));
    } catch (Throwable ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(CubismApp.app, CubismText.getText("CUBI-0334"));
    } finally {
      // Runs on every exit, success or failure, so the progress display always closes.
      reporter.markFinished();
    }

  }
}
