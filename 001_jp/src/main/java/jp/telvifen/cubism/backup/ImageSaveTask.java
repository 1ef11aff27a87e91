/*
 * Background task that renders a model to an image file, sized by an ImageSizeDialog. Rendering is
 * handed to RenderImageTask on the Swing thread and waited for. This thread may then stamp a sign
 * image in the lower right corner, encodes the image to a temporary file and moves it onto the
 * target, which is then opened through AppPaths. Progress moves through fixed steps and is reset
 * in every case, and failures end in a message dialog instead of propagating.
 */
package jp.telvifen.cubism.backup;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.imagesize.ImageSizeDialog;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtURL;

class ImageSaveTask extends AsyncTask
{
    private final File file;
    private final ImageSizeDialog settings;
    private final Model model;

    ImageSaveTask(File file_, ImageSizeDialog settings_, Model model_)
    {
        super();
        this.file = file_;
        this.settings = settings_;
        this.model = model_;
    }

    @Override
    public void execute(ProgressHandler progress0)
    {
        ProgressHandler progress = Progress.nullToNullProgressHandler(progress0);

        try {
            progress.setStep(22, Translator.tr2("CUBI-0332"), false);
            // The target path is passed to moveFile only after saveImage has returned.
            File temp = FileUtil.createTempFile(file, true);

            System.gc();

            // savePNG becomes RenderImageTask's transparent flag.
            boolean savePNG = FileUtil.isPng(file);

            ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorCtrl_util", "saveImageScale", settings.getScale());

            final BufferedImage[] imageHolder = new BufferedImage[1];

            // Rendering runs on the Swing thread while this one waits; the one-slot array carries
            // the image back, and a rendering failure is rethrown here.
            RenderImageTask render = new RenderImageTask(this, imageHolder, model, settings, savePNG);
            UtThread.invokeOnSwingThreadAndWait(render);
            // An Error is rethrown unchanged so that an OutOfMemoryError during rendering reaches
            // its own catch; any other failure is wrapped and ends up in the Throwable handler.
            if (render.error instanceof Error) throw (Error) render.error;
            if (render.error != null) throw new RuntimeException(render.error);

            BufferedImage image = imageHolder[0];

            if (CubismApp.documents.isEditionActive()) {
                Graphics2D g = null;
                try {
                    // Loaded once into a static field on CubismCtrlUtil and reused by later saves.
                    if (CubismCtrlUtil.cachedIcon == null) {
                        CubismCtrlUtil.cachedIcon = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_anime_picts/live2d_sign.png"));
                    }

                    g = image.createGraphics();
                    AffineTransform affine = g.getTransform();

                    double scaleX = (affine == null) ? 1.0 : affine.getScaleX();
                    double scaleY = (affine == null) ? 1.0 : affine.getScaleY();

                    int sw = CubismCtrlUtil.cachedIcon.getWidth(null);
                    int sh = CubismCtrlUtil.cachedIcon.getHeight(null);

                    // Places the sign at the bottom right in the graphics' own units: with a scale
                    // of 1, a 1000 by 800 image and a 100 by 40 sign, it is drawn at 892, 755.
                    int translateX = (int) (image.getWidth(null) / scaleX);
                    int translateY = (int) (image.getHeight(null) / scaleY);

                    g.drawImage(CubismCtrlUtil.cachedIcon, translateX - sw - 8, translateY - sh - 5, null);
                } catch (Exception e) {
                    // If the sign fails, DebugUtil reports it once and the image is still saved
                    // without it.
                    DebugUtil.printErrOnce("failed to output Live2D sign. @@UtAnimation\n");
                } finally {
                    if (g != null) g.dispose();
                }
            }

            progress.advance(1);

            System.gc();
            progress.advance(1);
            progress.beginSubtask(8);

            // Quality is a percentage scaled to a fraction, e.g. 85 gives 0.85.
            UtImage.saveImage(image, temp, settings.getQuality() / 100.0F, true, progress);

            progress.endSubtask();

            FileUtil.moveFile(temp, file);

            AppPaths.openInExplorer(file);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0333"));
        } catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0334"));
        } finally {
            progress.reset();
        }
    }
}
