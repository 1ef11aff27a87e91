/*
 * Exports a range of animation frames to image files as a background progress task. For each index
 * from rangeStart to rangeEnd inclusive, it builds a file name from formatPattern and places the
 * file beside baseFile. It then hands rendering to outer.renderFrame through
 * ThreadUtil.runOnEdtSync, passing the shared canvas, the size and both flags unchanged. A failure
 * inside that callback is stored and rethrown on the worker, which stops the export. Only when
 * every frame succeeds is baseFile opened with Platform.openInExplorer and the progress marked
 * finished; in every case the thread is detached and the progress view closed.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import java.io.File;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.Platform;

class ExportFrameTask extends ProgressTask {

    final ExportController outer;
    private final int progressSteps;

    private final L2DAnimeDoc doc;

    private final int rangeStart;
    private final int rangeEnd;
    private final String formatPattern;
    private final String suffix;
    private final File baseFile;
    private final MvScene scene;
    private final int width;
    private final int height;
    private final boolean flagA;
    private final boolean flagB;

    /**
     * Only stores its arguments. If rangeStart is greater than rangeEnd, no frame is rendered, yet
     * the task still opens baseFile and marks itself finished.
     */
    ExportFrameTask(ExportController outer, int progressSteps, L2DAnimeDoc doc, int rangeStart, int rangeEnd,
                           String formatPattern, String suffix, File baseFile,
                           MvScene scene, int width, int height,
                           boolean flagA, boolean flagB) {
        this.outer = outer;
        this.progressSteps = progressSteps;

        this.doc = doc;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.formatPattern = formatPattern;
        this.suffix = suffix;
        this.baseFile = baseFile;
        this.scene = scene;
        this.width = width;
        this.height = height;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public void execute(ProgressReporter progress) {
        try {
            // Paired with detachThread in the finally block, so the detach happens whether the
            // export finishes, is cancelled or fails.
            ModelUtil.attachThread(Thread.currentThread());

            progress.start(progressSteps, CubismText.getText("CUBI-0027"), true);

            final ImageCanvas canvas = doc.g();

            progress.setStep(1);
            for (int frameIndex = rangeStart; frameIndex <= rangeEnd; ++frameIndex) {

                // For a pattern such as %s_%04d.%s, base name walk, frame 7 and suffix png, this
                // yields walk_0007.png.
                String filePath = String.format(formatPattern, outer.baseName, frameIndex, suffix);

                // Resolved against baseFile's parent; if baseFile has no parent, the name stays
                // relative to the working directory.
                final File file = new File(baseFile.getParentFile(), filePath);

                // Copy of the changing loop index, because the anonymous Runnable can only capture
                // final locals.
                final int i2 = frameIndex;
                progress.setStart(1);
                // One-element array so the Runnable can hand an exception back to this thread. It
                // is read right after runOnEdtSync returns, so the callback must have run by then.
                final Throwable[] failure = new Throwable[1];
                ThreadUtil.runOnEdtSync(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            outer.renderFrame(scene, canvas, width, height, file, progress, i2, flagA, flagB);
                        } catch (Throwable ex) {
                            // A failed or cancelled frame is recorded and rethrown on the worker, which ends the loop.
                            failure[0] = ex;
                            ex.printStackTrace();
                        }

                    }
                });
                // Cancellation is rethrown unchanged to reach the cancel handler below. Any other
                // failure is wrapped and printed by the generic handler, and it also skips opening
                // the output.
                if (failure[0] instanceof ProgressAbortedException) {
                    throw (ProgressAbortedException) failure[0];
                }
                if (failure[0] != null) {
                    throw new RuntimeException(failure[0]);
                }

                progress.dispose4();
            }

            Platform.openInExplorer(baseFile);

            progress.markFinished();
        } catch (ProgressAbortedException ex) {
            System.out.printf("cancel");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ModelUtil.detachThread();

            outer.app.getProgressView().close();
        }
    }
}
