/*
 * Exports motion files for a batch of documents into one folder. For each document it collects the
 * Live2D tracks of its scene with AnimeOutputCtrl.collectLive2DTracks and writes each track
 * through dumpMotionFile. Progress is nested: one step per document, a subtask per document split
 * over its tracks, and a one-step subtask for each write. The work for each track registers the
 * thread with UtModel and, in finally, resets UtModel state and runs the application cleaner, even
 * when the track is skipped, cancelled or fails.
 */
package jp.telvifen.anime.ctrl;

import java.io.File;

import javax.swing.JOptionPane;

import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.motiondata.MotionDataOptions;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.util.GuiUtils;
import a.Translator;

/**
 * Writes the motion data of every Live2D track of the given documents.
 */
class MotionExportAllTask extends AsyncTask {

    final AnimeOutputCtrl owner;
    private final L2DAnimeDoc[] docs;
    private final MotionDataOptions settings;
    private final File folder;

    MotionExportAllTask(AnimeOutputCtrl animeOutputCtrl, L2DAnimeDoc[] l2DAnimeDocs,
                        MotionDataOptions motionDataOptions, File file) {
        this.owner = animeOutputCtrl;
        this.docs = l2DAnimeDocs;
        this.settings = motionDataOptions;
        this.folder = file;
    }

    @Override
    public void execute(final ProgressHandler progressHandler) {
        try {
            progressHandler.setStep(this.docs.length, Translator.tr2("CUBI-0041"), true);
            for (int i = 0; i < this.docs.length; ++i) {
                final L2DAnimeDoc l2DAnimeDoc = this.docs[i];
                final MvScene scene = l2DAnimeDoc.getScene();
                final ImageCanvas canvas = l2DAnimeDoc.getCanvas();
                final IMvTrack[] live2DTracks = AnimeOutputCtrl.collectLive2DTracks(scene);
                // A document with no Live2D tracks opens and closes an empty subtask and writes
                // nothing.
                progressHandler.beginSubtask(live2DTracks.length);
                for (int j = 0; j < live2DTracks.length; ++j) {
                    try {
                        progressHandler.setStep(1, Translator.tr2("CUBI-0041"), true);
                        final IMvTrack imvTrack = live2DTracks[j];
                        UtModel.registerThread(Thread.currentThread());
                        // For a document named Idle with two tracks, the base names are Idle_0 and
                        // Idle_1; with a single track the name is just Idle.
                        final String name = live2DTracks.length > 1 ? l2DAnimeDoc.getName() + "_" + j : l2DAnimeDoc.getName();
                        File file;
                        if (this.settings.getOutputTypeText()) {
                            // The file name comes from the document name, plus the track index when
                            // there are several tracks: .mtn for text output, .mtnb otherwise.
                            file = new File(this.folder, name + ".mtn");
                        } else {
                            file = new File(this.folder, name + ".mtnb");
                        }
                        if (file.exists()) {
                            // Yes overwrites, Cancel ends the whole export, and No or closing the
                            // dialog skips this track.
                            switch (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), String.valueOf(file.getName()) + Translator.tr2("CUBI-0042") + Translator.tr2("CUBI-0043"), Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_CANCEL_OPTION)) {
                                case JOptionPane.YES_OPTION: {
                                    break;
                                }
                                // Returning here also leaves the outer document loop, so the
                                // closing endSubtask and reset are not reached; the finally block
                                // still runs for this track.
                                case JOptionPane.CANCEL_OPTION: {
                                    return;
                                }
                                default: {
                                    System.out.printf("skip ::: %s\t\t\t\t\t@@L2DAnimeAppCtrl_output.outputMotionDataAll().new Executable() {...}\n", file.getPath());
                                    // continue still passes through finally, so UtModel state is
                                    // reset and the cleaner runs for the skipped track as well.
                                    continue;
                                }
                            }
                        }
                        // Each write gets its own one-step subtask, and the handler is reset after
                        // it.
                        progressHandler.beginSubtask(1);
                        this.owner.dumpMotionFile(this.settings, scene, imvTrack, canvas, file, progressHandler);
                        progressHandler.endSubtask();
                        progressHandler.reset();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        UtModel.resetState();
                        this.owner.app.getCleaner().cleanAll();
                    }
                }
                progressHandler.endSubtask();
            }
            progressHandler.reset();
        } catch (CancelException ex) {
            ex.printStackTrace();
        }
    }

}
