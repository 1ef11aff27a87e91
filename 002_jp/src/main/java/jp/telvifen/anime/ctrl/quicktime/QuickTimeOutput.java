/*
 * Exports the current document's scene as a movie through the QuickTime for Java library.
 * outputMovie gathers size, frame rate and range from a settings dialog, asks for a target file
 * and, unless export is skipped, prepares a MovieExporter. It then runs a progress task:
 * writeMovie renders frames into tmp.mov in the cache folder, the exporter may convert that into a
 * tmp_export file with the target's extension, and the result is moved onto the chosen file with
 * retries. writeSound walks the scene's track tree and adds the audible part of each visible
 * QuickTime sound track to a MovieWriter, turning frame ranges into sample ranges. The task sets
 * the model's owner thread while it works and clears it, and releases the tool controller, when it
 * ends.
 */
package jp.telvifen.anime.ctrl.quicktime;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import i18n.CubismText;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.ctrl.MovieRenderer;
import jp.telvifen.anime.ui.movieSetting.MovieOptions;
import jp.telvifen.anime.ui.movieSetting.MovieSettingDialog;
import jp.telvifen.cubism.ui.free.ModelLimitChecker;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.media.MediaControl;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.quicktime.QuickTimeHelper;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.TrackCursor;
import jp.lanlanex.movie.write.MovieWriter;
import jp.lanlanex.movie.write.QuickTimeMovieWriter;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.WindowUtil;

import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.qtcomponents.MovieExporter;

public class QuickTimeOutput {

    static boolean enabled = true;

    /**
     * Returns early if canProceed refuses, there is no current document, the settings dialog is
     * cancelled, the file chooser is cancelled or the exporter dialog is cancelled. An exception
     * thrown during this setup is shown in a message dialog.
     */
    public static void outputMovie(AnimeAppModel model,MovieRenderer renderer) {
        try {
            if (!AnimeAppModel.canProceed(model,ModelLimitChecker.limitWarningSecondary)){
                return;
            }

            L2DAnimeDoc doc = model.getCurrentDoc();
            if (doc == null) {
                System.out.println("no current document");
                return;
            }
            final MvScene scene = doc.getScene();
            final ImageCanvas canvas = doc.getCanvas();

            //////////////////////////////////////////////////////////////////
            // start up save options dialog
            ///
            MvMovieInfo mi = scene.getMovieInfo();
            // Rounds the scene rate to the nearest integer. For example, 29.97 becomes 30.47 and
            // is truncated to 30.
            int defaultFps = (int) (0.5 + mi.getFps());
            int defaultWidth = canvas.getWidth();
            int defaultHeight = canvas.getHeight();
            // Values stored on the scene under these keys override the canvas defaults. They are
            // the same keys that setOption writes below, so the last used size and rate come back
            // the next time.
            int fps = (Integer) scene.getOption(
                    "jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.fps", defaultFps);
            int w = (Integer) scene.getOption(
                    "jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.width", defaultWidth);
            int h = (Integer) scene.getOption(
                    "jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.height", defaultHeight);

            MovieOptions option = new MovieOptions(w, h, fps);

            // The edition decides whether the settings dialog limits the resolution and keeps the
            // aspect ratio.
            option.setLimitResolution(model.getEdition().isLimitResolution());
            option.setPreserveAspect(model.getEdition().isPreserveAspect());

            MovieSettingDialog setting = new MovieSettingDialog(option);
            option = setting.showDialog(model.getFrame());
            if (option == null) {
                return;
            }

            final int outWidth = option.getWidth();
            final int outHeight = option.getHeight();
            final int outFps = option.getFps();
            // With the workspace option off, the whole movie is used. For example, a duration of
            // 120 gives frames 0 to 119.
            final int workspaceStart = option.getWorkspace() ? mi.getWorkspaceStart() : 0;
            final int workspaceEnd = option.getWorkspace() ? mi.getWorkspaceEnd(true) : mi.getDuration() - 1;
            final boolean hiQuality = option.getHiQuality();
            final boolean useAlpha = option.getUseAlpha();
            final boolean blurAvailable = option.getBlurAvailable();
            final boolean preserveAspect = option.getPreserveAspect();
            // Compression is used only without alpha. That is why an alpha export offers only the
            // .mov filter while other exports also offer .avi.
            boolean usecompression = !useAlpha;
            boolean exportMovie = !option.getSkipExport();

            scene.setOption("jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.fps",
                    Integer.valueOf(outFps));
            scene.setOption("jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.width",
                    Integer.valueOf(outWidth));
            scene.setOption("jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.height",
                    Integer.valueOf(outHeight));

            File output = null;
            {

                JFileChooser chooser = UtFileChooser.getDefaultChooser();
                ExtensionFileFilter[] filters;
                if (usecompression) {
                    filters = new ExtensionFileFilter[]{
                            new ExtensionFileFilter(".avi", CubismText.getText("CUBI-0077")),
                            new ExtensionFileFilter(".mov", CubismText.getText("CUBI-0078")),
                    };
                } else {
                    filters = new ExtensionFileFilter[]{
                            new ExtensionFileFilter(".mov", CubismText.getText("CUBI-0078")),
                    };
                }
                // The last saved file name is proposed, and the localized default is used when
                // none was saved.
                UtFileChooser.applyFilters(chooser, filters,
                        SettingsStore.getString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output",
                                "lastOutputName",
                                CubismText.getText("CUBI-0079") ));

                File selected = UtFileChooser.chooseSaveFile(model.getFrame(), chooser);
                if (selected == null) {
                    return;
                }
                SettingsStore.putString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output",
                        "lastOutputName",
                        selected.getName());
                output=selected;
            }


            /////////////////////////////////////////////////////////////////////////
            ///
            QuickTimeHelper.initialize();
            MovieExporter exporter = null;
            if (exportMovie) {
                // A hint is shown for 480000 pixels or more. For example, 1024x576 (589824)
                // triggers it and 640x480 (307200) does not.
                if (outWidth * outHeight >= 800 * 600) {
                    WindowUtil.showHintDialog(WindowUtil.getLastWindow(),
                            "jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput", "bigsize3",
                            CubismText.getText("CUBI-0440"),
                            "<html>" + CubismText.getText("CUBI-1431") +
                                    CubismText.getText("CUBI-1432") +
                                    CubismText.getText("CUBI-1433") +
                                    CubismText.getText("CUBI-1434") + "<BR>" +
                                    CubismText.getText("CUBI-1435") +
                                    CubismText.getText("CUBI-1436") +
                                    CubismText.getText("CUBI-1437") +
                                    CubismText.getText("CUBI-1438")
                    );
                }

                // The exporter type follows the output extension. An unknown extension throws in
                // developer mode and is otherwise treated as .mov.
                int quicktimeType = -1;
                if (FileUtil.hasExtension(output, "mov")) {
                    quicktimeType = 1299148630;
                } else if (FileUtil.hasExtension(output, "avi")) {
                    quicktimeType = 1449547552;
                } else {
                    if (DebugUtil.getDeveloperMode()) {
                        throw new RuntimeException("Not supported :_" + output);
                    } else {
                        // otherwise fall back to .mov
                        quicktimeType = 1299148630;
                    }
                }
                exporter = new MovieExporter(quicktimeType);

                // Alpha exports load the default exporter settings each time and never save them.
                // Other exports restore the settings saved for this extension and save them again
                // once the user confirms. In both cases, cancelling the exporter dialog returns
                // before any rendering.
                if (useAlpha) {
                    QuickTimeHelper.loadDefaultSettings(exporter);

                    boolean cancelled = exporter.doUserDialog(null,
                            null,
                            0,
                            0);

                    if (cancelled) return;// cancel

                } else {

                    String typeStr = FileUtil.getExtension(output);
                    QuickTimeHelper.restoreSettings(exporter, typeStr);

                    boolean cancelled = exporter.doUserDialog(null,
                            null,
                            0,
                            0);

                    if (cancelled) {
                        return;// cancel
                    } else {
                        // save settings
                        QuickTimeHelper.saveSettings(exporter, typeStr);

                    }
                }
            }

            // Final copies so the anonymous task can capture the chosen file and exporter.
            final File resultFile = output;
            final MovieExporter finalExporter = exporter;

            ProgressRunner.runWithDialog(model.getFrame(), new ProgressTask() {
                @Override
                public void execute(ProgressReporter r) {
                    ////////////////////////////////////////////////////
                    //progress setups
                    ///
                    ProgressReporter reporter = ProgressRunner.orDefault(r);

                    try {
                        // 11 units in all, split as 8 for rendering, 2 for export and 1 for the
                        // move, matching the setStart calls below.
                        reporter.start(11, CubismText.getText("CUBI-0080"), true);
                        {
                            Profiler.start("write movie");
                            // Marks this worker thread as the model owner for rendering. The
                            // finally block clears it.
                            ModelUtil.setOwnerThread(Thread.currentThread());

                            // Frames are always written to tmp.mov in the model's cache folder
                            // first, never straight to the chosen file.
                            File movFile = FileUtil.ensureFile(new File(model.getCacheManager().getFolder(), "tmp.mov"), false);
                            {
                                reporter.setStart(8);// start
                                writeMovie(renderer, scene, canvas, outWidth, outHeight, hiQuality, useAlpha, blurAvailable,
                                        outFps, workspaceStart, workspaceEnd, movFile, preserveAspect, reporter);
                            }

                            reporter.dispose4();
                            reporter.setStart(2);

                            /////////////////////////////////////////////////////////
                            ///   export
                            ///
                            if (exportMovie && finalExporter != null) {

                                System.out.printf("start export\t\t\t\t\t@@\n");
                                OpenMovieFile openFile = null;
                                try {
                                    // The inner range of 100 matches the callback below, which
                                    // reports percentDone scaled by 100.
                                    reporter.start(100, CubismText.getText("CUBI-0081"), false);
                                    openFile = OpenMovieFile.asRead(new QTFile(movFile));
                                    Movie movie = Movie.fromFile(openFile);
                                    // The export target is named tmp_export.<extension of the
                                    // result file> in the same cache folder.
                                    File exportFile = FileUtil.ensureFile(
                                            new File(model.getCacheManager().getFolder(), "tmp_export." + FileUtil.getExtension(resultFile)),
                                            false);

                                    QTFile outputFile = new QTFile(exportFile);

                                    // The anonymous initializer copies the task's reporter into a
                                    // field, so the callback reports into the same progress
                                    // window.
                                    movie.setProgressProc(new MovieProgress() {
                                        ProgressReporter progress;

                                        {
                                            progress = reporter;
                                        }

                                        // Converts percentDone to whole percent, so 0.42 becomes
                                        // 42. A failure in the reporter is printed, and 0 is
                                        // returned on both paths.
                                        public int a(Movie targetMovie, int what, int missed, float percentDone) {
                                            try {
                                                progress.update((int) (percentDone * 100));
                                                return 0;
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                                return 0;
                                            }
                                        }
                                    });
                                    System.out.printf("start convert to file \t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
                                    movie.convertToFile(
                                            null,
                                            outputFile,
                                            1463899717,
                                            1414942532,
                                            -1,
                                            12,
                                            finalExporter);
                                    System.out.printf("end   convert to file \t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
                                    // openFile is closed and nulled here so the finally block does
                                    // not close it again. tmp.mov is then deleted, and movFile
                                    // switches to the exported file so the move below takes the
                                    // export.
                                    openFile.close();
                                    openFile = null;
                                    movFile.delete();
                                    movFile = exportFile;
                                    reporter.markFinished();

                                } catch (Throwable e) {
                                    // After a failed export the error is shown, but movFile still
                                    // points at tmp.mov, so the move below places the unexported
                                    // render at the chosen path.
                                    e.printStackTrace();
                                    JOptionPane.showMessageDialog(model.getFrame(), CubismText.getText("CUBI-0082") +
                                            CubismText.getText("CUBI-0083") +
                                            e.getLocalizedMessage());
                                } finally {
                                    if (openFile != null) {
                                        try {
                                            openFile.close();
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    System.out.printf("end   export\t\t\t\t\t@@\n");
                                }
                            }


                            reporter.dispose4();

                            /////////////////////////////////////////////////////////
                            ///   rename
                            ///
                            boolean moveSuccess = false;
                            reporter.setStart(1);
                            System.out.printf("start rename\t\t\t\t\t@@\n");
                            // Moves only when the target is absent or FileUtil.isReplaceable
                            // allows it. Up to 10 attempts are made with a 2 s sleep after each
                            // failed one, so a move that keeps failing takes about 20 s before
                            // giving up.
                            if (!resultFile.exists() || FileUtil.isReplaceable(resultFile)) {
                                for (int i = 0; i < 10; i += 1) {
                                    try {
                                        if (FileUtil.moveFile(movFile, resultFile, reporter)) {
                                            moveSuccess = true;
                                            break;
                                        }
                                    } catch (IOException e) {
                                        System.err.println(e.getLocalizedMessage());
                                    }
                                    ThreadUtil.sleepQuietly(2000L);
                                }
                            }
                            System.out.printf("end   rename\t\t\t\t\t@@\n");
                            reporter.dispose4();

                            //////////////////////////////////////////////////////////////////
                            /// post processes
                            ///
                            System.out.printf("open explorer \t\t\t@@\n");
                            // On success the result file is opened in the file browser. Otherwise
                            // its folder is opened and the path of the file left behind is shown.
                            if (moveSuccess) {
                                Platform.openInExplorer(resultFile);
                            } else {
                                Platform.openInExplorer(movFile.getParentFile());
                                JOptionPane.showMessageDialog(
                                        model.getFrame(),
                                        CubismText.getText("CUBI-0084") +
                                                movFile.getAbsolutePath());
                            }
                            Profiler.lap("write movie");
                        }
                    } catch (ProgressAbortedException e) {
                        // A cancelled run ends quietly. Any other Throwable from the task is
                        // printed and shown in a dialog.
                        System.out.printf("canceled\t\t\t\t\t@@\n");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        JOptionPane.showMessageDialog(
                                model.getFrame(),
                                CubismText.getText("CUBI-0085") +
                                        e.getLocalizedMessage());

                    }finally {
                        // Runs on every outcome, so the owner thread is cleared and the tool
                        // controller is released even after a failure or cancel.
                        ModelUtil.clearOwnerThread();

                        model.getToolController().release();
                        reporter.markFinished();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(model.getFrame(),
                    CubismText.getText("CUBI-0086") + e.getMessage());
            return;
        }
    }

    ///////////////////////////////////////////////////////
    ///
    ///
    ///
    ///
    public static void writeSound(
            MvScene scene,
            int workspace_start_frame,
            int workspace_end_frame,
            MovieWriter movieWriter) throws Exception {

        // Tracks are visited in cursor order. The times below are in seconds, derived by dividing
        // frame values by the scene fps.
        MvMovieInfo minfo = scene.getMovieInfo();
        double fps = minfo.getFps();

        MvTrack_Group root = scene.getRootTrack();
        TrackCursor cursor = new TrackCursor(root, true);

        System.out.printf("--- start sound output ---\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");

        // Each track is handled in its own try, so one failing track is printed and the walk goes
        // on to the next.
        while (cursor.hasCurrent()) {
            try {
                IMvTrack t = cursor.next();

                // Only visible tracks that have a sound effect are written. A track of another
                // type is skipped, except in developer mode, where it throws and the per-track
                // catch prints the error.
                if (t.hasSoundEffect() && t.isVisible()) {

                    // output sound
                    if (!(t instanceof MvTrack_QuickTime)) {
                        if (DebugUtil.getDeveloperMode()) {
                            throw new RuntimeException("Not impl : " + t);
                        }
                    } else {
                        MvTrack_QuickTime qt = (MvTrack_QuickTime) t;
                        if (!qt.getResourceRef().isValid()) {
                            System.out.printf(
                                    "can not write invalid SoundTrack :: %s\t\t\t\t\t@@L2DAnimeAppCtrl_output\n",
                                    qt.getName());
                        } else {
                            System.out.printf("output sound : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n", qt.getName() + "");
                            MediaPlayer qtmov = (MediaPlayer) qt.getResourceRef().getValue();
                            qtmov.printStatus();
                            MediaControl[] trac = qtmov.getControls();
                            // Every media control of the player is added as its own audio track
                            // with the same timing.
                            for (int i = 0; i < trac.length; i += 1) {
                                // time
                                int qtTimescale = (int) qtmov.getScale();
                                int mvTimescale = movieWriter.getMovie().getTimeScale();
                                double effectValue = qt.getAttrEffect().getValueAt(new VersionNumber(0));
                                // The track volume is scaled by its effect attribute taken at
                                // VersionNumber(0).
                                float volume000to255 = (float) (qt.getVolume() * effectValue);

                                // mvStart is the timeline frame where the media's own time zero
                                // falls.
                                double mvStart = qt.getStart() - qt.getInternalOffset();
                                // Worked example at 30 fps with start 60, internal offset 30,
                                // duration 90 and workspace 0..299. mvStart is 30, the start
                                // offset is max(1, -1) = 1 s and the end offset is min(4, 8.97) =
                                // 4 s.
                                double TIME_S_INTERAL_OFFSET = Math.max(qt.getInternalOffset() / fps, (workspace_start_frame - mvStart) / fps);
                                double TIME_E_INTERAL_OFFSET = Math.min((qt.getDuration() + qt.getInternalOffset()) / fps, (workspace_end_frame - mvStart) / fps);

                                // Where the sound begins in the output: 0 when the track starts
                                // before the workspace, otherwise the gap from the workspace
                                // start. In the example this is (60 - 0) / 30 = 2 s.
                                double THRESHOLD = workspace_start_frame > qt.getStart() ? 0.0 : ((qt.getStart() - workspace_start_frame) / fps);

                                // Despite its name, this holds a length in media units. In the
                                // example, with a media scale of 600, it is (4 - 1) * 600 = 1800.
                                // A length of 0 or less adds nothing.
                                int SAMPLE_STOP = (int) ((TIME_E_INTERAL_OFFSET - TIME_S_INTERAL_OFFSET) * qtTimescale);
                                if (SAMPLE_STOP <= 0) {
                                    // no sound
                                } else {
                                    int SAMPLE_START = (int) (TIME_S_INTERAL_OFFSET * qtTimescale);
                                    int SAMPLE_POINT = (int) (THRESHOLD * mvTimescale);
                                    // A negative start, possible only when the internal offset is
                                    // negative, is clipped to 0. The clipped amount is moved onto
                                    // the output point and taken off the length: a start of -100
                                    // adds 100 to SAMPLE_POINT and removes 100 from SAMPLE_STOP.
                                    if (SAMPLE_START < 0) {
                                        SAMPLE_POINT -= SAMPLE_START;
                                        SAMPLE_STOP += SAMPLE_START;
                                        SAMPLE_START = 0;
                                    }
                                    if (DebugUtil.getDeveloperMode()) {
                                        System.out.printf(
                                                "<DEBUG>============================\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
                                        System.out.printf("<DEBUG>qtSoundMov.getTimeScale()   : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n",
                                                qtmov.getScale() + "");
                                        System.out.printf("<DEBUG>trac[]#media#getTimeScale() : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n",
                                                trac[i].getValue() + "");
                                    }

                                    if (SAMPLE_STOP > 0) {
                                        movieWriter.addAudioTrack(
                                                trac[i],
                                                SAMPLE_START,
                                                SAMPLE_STOP,
                                                SAMPLE_POINT,
                                                volume000to255);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.printf("--- end sound output ---\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
    }

    /**
     * Renders frames workspace_start_frame to workspace_end_frame into quicktimeFile at the given
     * size and rate, through a QuickTimeMovieWriter handed to the renderer. A cancel or an
     * IOException is rethrown as is. Any other Throwable is wrapped in an Exception with its cause
     * kept.
     */
    public static void writeMovie(
            MovieRenderer renderer,
            MvScene scene,
            ImageCanvas canvas,
            double avaliabeWidth,
            double avaliableHeight,
            boolean hiQuality,
            boolean useAlpha,
            boolean blurAvailable,
            float fps,
            int workspace_start_frame,
            int workspace_end_frame,
            File quicktimeFile,
            boolean preserveAspect,
            ProgressReporter reporter) throws Exception {

        try {

            // A negative end frame means the last frame of the movie. For example, a duration of
            // 120 gives 119.
            if (workspace_end_frame < 0) {
                workspace_end_frame = scene.getMovieInfo().getDuration() - 1;
            }

            ////////////////////////////////////////////////////
            //prepare
            ///
            if (!QuickTimeSupport.isQuickTimeAvailable()) {
                System.err.println(CubismText.getText("CUBI-0087"));
            }

            // The size is truncated to whole pixels, so 640.7 becomes 640.
            int pwidth = (int) avaliabeWidth;
            int pheight = (int) avaliableHeight;

            ///////////////////////////////////////////
            //create writer
            ///
            MovieWriter movieWriter = new QuickTimeMovieWriter(pwidth, pheight, fps, quicktimeFile, reporter);

            movieWriter.setFinished(useAlpha);

            // The renderer does all the frame writing and returns the reporter that the finally
            // block finishes.
            reporter = renderer.render(scene, canvas, avaliabeWidth, avaliableHeight, hiQuality, fps, workspace_start_frame, workspace_end_frame,
                    quicktimeFile, preserveAspect, blurAvailable, reporter, pwidth, pheight, movieWriter);

        } catch (ProgressAbortedException e) {
            // cancelled
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new Exception("Out of memory ", e);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new Exception("Error", e);
        } finally {
            // Runs on both success and failure, so the reporter is always marked finished before
            // the exception reaches the caller.
            reporter.markFinished();
        }
    }

}
