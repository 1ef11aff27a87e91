/*
 * Runs a movie export in the background in three progress stages. First the scene is rendered to a
 * uniquely named tmp.mov in the cache's temp folder. Next, when export is on and an exporter is
 * given, QuickTime converts that movie into a second temp file with the target's extension. Last,
 * whichever temp file is current is moved onto the chosen file. All settings come in through the
 * constructor and stay fixed. Whatever the outcome, the model state, the project resources and the
 * progress handler are reset at the end.
 */
package jp.telvifen.anime.ctrl.quicktime;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.ctrl.AnimeOutputCtrl;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.PerfTimer;

import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.qtcomponents.MovieExporter;

class MovieExportTask extends AsyncTask  {
	private final AnimeAppModel app;
	
	//
	private final AnimeOutputCtrl ctrl;
	private final MvScene scene;
	private final ImageCanvas canv;
	//
	private final int width;
	private final int height;
	private final boolean withAudio;
	private final boolean showDialog;
	private final boolean keepAspect;
	private final int timeScale;
	private final int fps;
	/**
	 * Passed to renderMovie as the end frame. A negative value there means the scene's last frame.
	 */
	private final int propFrame;
	private final boolean exportAlpha;
	//
	private final boolean export;
	/**
	 * Used only together with export. When it is null, the rendered .mov is moved into place
	 * unconverted.
	 */
	private final MovieExporter exporter;
	// file 
	// -----
	private final File file;

	MovieExportTask(
			final AnimeAppModel app,
			final AnimeOutputCtrl ctrl,
			final MvScene scene,
			final ImageCanvas canv,
			final int width,
			final int height,
			final boolean withAudio,
			final boolean showDialog,
			final boolean keepAspect,
			
			final int timeScale,
			final int fps,
			
			final int propFrame,
			final boolean exportAlpha,
			// for Export
			final boolean export,
			final MovieExporter exporter,
			final File file) {
		super();

		this.app = app;
		
		// -------
		this.ctrl = ctrl;
		this.scene = scene;
		this.canv = canv;
		this.width = width;
		this.height = height;
		this.withAudio = withAudio;
		this.showDialog = showDialog;
		this.keepAspect = keepAspect;
		this.timeScale = timeScale;
		this.fps = fps;
		this.propFrame = propFrame;
		this.exportAlpha = exportAlpha;
		// -------
		this.export = export;
		this.exporter = exporter;
		// -------
		this.file = file;

	}

	@Override
	public void execute(ProgressHandler listener) {
		listener	= Progress.nullToNullProgressHandler(listener);
		try {
			// The step total of 11 matches the subtask weights that follow: 8 for rendering, 2 for
			// conversion and 1 for the move.
			listener.setStep(11, Translator.tr2("CUBI-0080"), true);

			PerfTimer.start("write movie");

			UtModel.registerThread(Thread.currentThread());
			// ** 中間ファイル **
			// これにだしておいて、最後にコンバート系を実施する
			// ------------------------------------
			File tmpFile = new File(app.getCacheManager().getTmpFolder(),
					"tmp.mov");
			tmpFile = FileUtil.toUniqueFile(tmpFile, false); //重複したら別名で保存！

			listener.beginSubtask(8);
			{
				QuickTimeOutput.renderMovie(
							ctrl,
							scene, canv,
							width,
							height,
							withAudio,
							showDialog,
							keepAspect,
							
							timeScale,
							fps,
							
							propFrame,
							tmpFile, // *.mov
							exportAlpha,
							listener
						);
			}
			listener.endSubtask();

			
			//
			// ここでファイル形式を変更！
			//----------
			// QuickTime Exportを行う
			// ----------
			
			listener.beginSubtask(2);
			// When this branch is skipped or fails, tmpFile still names the rendered .mov, and the
			// move step places that file at the chosen path.
			if (export && exporter != null) {

				System.out.printf(
					"start export\t\t\t\t\t@@\n");

				OpenMovieFile tmpMovieFile = null;
				try {
					// QuickTime Export ---
					listener.setStep(100, Translator.tr2("CUBI-0081"), false);

					tmpMovieFile = OpenMovieFile.asRead(
							new QTFile(tmpFile));
					Movie tmpMovie = Movie.fromFile(tmpMovieFile);

					// The converted file keeps the chosen file's extension, so the later move is
					// only a rename. toUniqueFile again keeps an existing temp file from being
					// overwritten.
					File exportFile = new File(app.getCacheManager().getTmpFolder(),
							"tmp."+FileUtil.getExtension(file));
					exportFile = FileUtil.toUniqueFile(exportFile, false);
					
					// ---------------------------------------------------
					QTFile exportQTFile = new QTFile(exportFile);
				
					// Conversion progress goes to the same listener through MyProgress.
					tmpMovie.setProgressProc(
							new QuickTimeOutput.MyProgress(listener));
					System.out.printf("start convert to file \t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
					tmpMovie.convertToFile(
							null,
							exportQTFile,
							0x57415645, // 'WAVE'
							0x54564F44, // 'TVOD'
							-1,
							12, exporter);
					System.out.printf("end   convert to file \t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
					// ---------------------------------------------------

					tmpMovieFile.close();
					// Clearing the reference after a successful close keeps the finally block from
					// closing the file a second time.
					tmpMovieFile = null;
					tmpFile.delete();
					// From here on the converted file is the one moved into place, because the
					// .mov has just been deleted.
					tmpFile = exportFile;

					listener.reset();
					
				} catch(Throwable e) {

					// 失敗時
					e.printStackTrace();
					
					// A conversion failure is reported but not rethrown, so the task goes on to
					// the move step with the unconverted movie.
					JOptionPane.showMessageDialog(
						 app.getDocController(),
						Translator.tr2("CUBI-0082")
						+Translator.tr2("CUBI-0083")
						+e.getLocalizedMessage()
					);
				} finally {
					if (tmpMovieFile != null) {
						try {
							tmpMovieFile.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					System.out.printf(
						"end   export\t\t\t\t\t@@\n");
				}
			}
			
			listener.endSubtask();
			boolean success = false;
			
			// ********************************************************
			// Rename : ダイアログ選択したファイルに保存
			
			listener.beginSubtask(1);
			System.out.printf(
				"start rename\t\t\t\t\t@@\n");
			// If the target exists and cannot be deleted, no move is tried and success stays
			// false, which leads to the temp-folder fallback below.
			if (!file.exists() || FileUtil.deleteFile(file)) {
				// Up to 10 attempts, with a 2-second pause after each failed one, so a target that
				// never accepts the move costs about 20 seconds. A thrown RuntimeException counts
				// as a failed attempt.
				for (int i = 0; i < 10; i++) {
					try {
						if (FileUtil.moveFile(tmpFile, file)) {
							success = true;
							break;
						}
					} catch (RuntimeException e) {
						System.err.println(e.getLocalizedMessage());
					}
					UtThread.sleep(2 * 1000);
				}
			}
			System.out.printf(
				"end   rename\t\t\t\t\t@@\n");

			listener.endSubtask();
			
			// ********************************************************
			// open explorer
			System.out.printf(
				"open explorer \t\t\t@@\n");
			if (success) {
				// リネーム成功時 .. 保存したファイルを開く
				AppPaths.openInExplorer(file);
			} else {
				// リネーム失敗時 .. tmpディレクトリを開く
				AppPaths.openInExplorer(tmpFile.getParentFile());

				// The message carries the temp file's absolute path so the user can find the
				// output by hand.
				JOptionPane.showMessageDialog(app.getDocController(),
						Translator.tr2("CUBI-0084") + tmpFile.getAbsolutePath());
			}

			PerfTimer.stop("write movie");
            
            // cancel
        } catch(CancelException e) {
    		// Cancellation leaves without any dialog, and the finally block still resets state and
    		// refreshes resources.
    		System.out.printf(
				"canceled\t\t\t\t\t@@\n");
        	
			return;
		} catch(Throwable e) {
    		e.printStackTrace();
			// Any other failure, including those rethrown by renderMovie, ends the task with a
			// message before the move step.
			JOptionPane.showMessageDialog(app.getDocController(),
					Translator.tr2("CUBI-0085") + e.getLocalizedMessage());

		} finally {
			UtModel.resetState();

			app.getProject().getResources().refreshAll();

			listener.reset();
		}
	}
}
