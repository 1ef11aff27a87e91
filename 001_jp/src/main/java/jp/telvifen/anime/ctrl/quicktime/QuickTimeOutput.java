/*
 * Takes a movie output request from user settings to a background task. outputMovie checks edit
 * permission and seeds a settings dialog from per-scene options, falling back to the canvas size
 * and the rounded scene fps. It stores the confirmed size and fps back into the scene, asks for an
 * output file, optionally builds and configures a MovieExporter, and hands everything to a
 * MovieExportTask run through Progress.run. renderMovie creates a QtMovieWriter for a file and
 * leaves frame writing to AnimeOutputCtrl. outputSound places the scene's sound tracks on a
 * writer's timeline, and MyProgress relays QuickTime progress to a ProgressHandler.
 */
package jp.telvifen.anime.ctrl.quicktime;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.ctrl.AnimeOutputCtrl;
import jp.telvifen.anime.movie.MovieSettings;
import jp.telvifen.anime.movie.MovieSettingsDialog;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.Storable;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.qtwriter.MovieWriter;
import jp.lanlanex.movie.qtwriter.QtMovieWriter;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.TrackIterator;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.qtcomponents.MovieExporter;

public class QuickTimeOutput {

	static boolean enabled = true;

	//----------------------------------------------------------
	public static void outputMovie(final AnimeAppModel app,
			final AnimeOutputCtrl ctrl) {
		
		try {
			// Returns quietly when canEdit refuses, before any dialog or file chooser is shown.
			if(!AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB)) return;
			
			final L2DAnimeDoc doc = app.getCurrentDoc2();
			if(doc==null) {
				System.out.println("no current document");
				return;
			}
			MvScene scene = doc.getScene();
			ImageCanvas canv = doc.getCanvas();
			MvMovieInfo info = scene.getMovieInfo();

			
			// -------------------------
			// setup param
			// -------------------------
			// -----------------------------
			// 設定のデフォルト値を取得
			// -----------------------------
			// Canvasのサイズ
			int fps = (int)(0.5+info.getFps());
			// The fps just computed rounds the scene rate half up, so 29.97 gives 30. It and the
			// canvas size are only defaults, replaced by values an earlier export stored in the
			// scene's options.
			int width = canv.getWidth();
			int height = canv.getHeight();
			
			// OptionSet から取り出す
			fps = (Integer)scene.getOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.fps",
					fps);
			width = (Integer)scene.getOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.width",
					width);
			height = (Integer)scene.getOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.height",
					height);

			
			MovieSettings mset = new MovieSettings(width, height, fps);
			
			// 固定フレーム
			mset.setFixedFrames(app.getEditionType().isNotStandard());
			
			mset.setPreviewEnabled(
					app.getEditionType().isUnlicensed());
			
			
			// ダイアログ表示
			mset = new MovieSettingsDialog(mset).show(app.getDocController());
			if (mset == null) {
				return; //キャンセル
			}


			width = mset.getWidth();
			height = mset.getHeight();
			fps = mset.getFps();
			// With the workspace option the range is the workspace. Otherwise it is the whole
			// scene, frames 0 to duration - 1 inclusive, for example 0 to 299 for a 300-frame
			// scene.
			int frameStart = (mset.isWorkspace()) ?
					 info.getWorkspaceStart()
					:0;

			int frameEnd = (mset.isWorkspace()) ?
					 info.getWorkspaceEnd(true)
					: info.getDuration() - 1;			// include endFrame

			boolean bQuality = mset.isHiQ();
			boolean bTransparent = mset.isUseAlpha();
			boolean autoAntiAlias = mset.isBlurAvailable();


			boolean fixedFrames = mset.isPreviewEnabled();

			
			// A transparent export selects 0, which limits the chooser to .mov. Any other choice
			// also offers .avi.
			int compressionTabSelect = (bTransparent)?0://Animation
				1;
			boolean export = !mset.isSkipExport();

			// ここで保存する
			scene.setOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.fps",
					fps);
			// These saves, like the fps one above, happen before the file chooser, so the
			// confirmed size and fps persist even if the chooser is then cancelled.
			scene.setOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.width",
					width);
			scene.setOption(
					"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput#outputMovie.height",
					height);
			

			// -------------------------
			// setup output file.
			// -------------------------
			Object remainder = null;
			// The chooser is shared, so its filters and suggested name are set again on every
			// call. The suggested name is the last chosen file name, stored just after a
			// successful choice.
			JFileChooser chooser = FileChooserUtil.getSharedChooser();
			if(compressionTabSelect!=0) {
				FileChooserUtil.setupChooser(chooser, new ExtensionFileFilter[] {
					new ExtensionFileFilter(".avi", Translator.tr2("CUBI-0077")), 
					new ExtensionFileFilter(".mov", Translator.tr2("CUBI-0078")),
			}, ComponentSetup.getString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output", "lastOutputName", Translator.tr2("CUBI-0079")));
			}
			else {
				FileChooserUtil.setupChooser(chooser, new ExtensionFileFilter[] {
					new ExtensionFileFilter(".mov", Translator.tr2("CUBI-0078")),
			}, ComponentSetup.getString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output", "lastOutputName", Translator.tr2("CUBI-0079")));
			}

			File file = FileChooserUtil.chooseSaveFile(app.getDocController(), chooser);
			if(file==null) return; //キャンセル
			
			// 保存
			ComponentSetup.putValue("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output", "lastOutputName",
					file.getName());
			
			
			
			// -------------------------
			// setup Exporter
			// -------------------------
			// initialize QuickTime
			QuickTimeSupport.initQuickTime();

			MovieExporter exporter = null;
			if (export) {
				// The threshold is a pixel count: 800 x 600 = 480000 shows the hint, but 799 x 600
				// does not.
				if(mset.getWidth() * mset.getHeight() >= 480000) {
					GuiUtils.showSkippableHint(
							GuiUtils.getActiveWindow(), 
							"jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput",
							"bigsize3", 
							Translator.tr2("CUBI-0440"),
							"<html>"+
							Translator.tr2("CUBI-1431")+
							Translator.tr2("CUBI-1432")+
							Translator.tr2("CUBI-1433")+
							Translator.tr2("CUBI-1434")+
							"<BR>"+
							Translator.tr2("CUBI-1435")+
							Translator.tr2("CUBI-1436")+Translator.tr2("CUBI-1437")+
							Translator.tr2("CUBI-1438")
					);
				}
				// Exporterを決定
				int fmt;
				// The format follows the chosen file's extension. An unknown extension throws only
				// in developer mode and otherwise falls back to the .mov format.
				if(FileUtil.hasExtension(file, "mov")) {
					fmt = 0x4D6F6F56;//'MooV'
				} else if(FileUtil.hasExtension(file, "avi")) {
					fmt = 0x56665720;//'VfW '
				} else {
					if(DebugUtil.isDeveloperMode()) {
						throw new RuntimeException("Not supported :_"+file);
					} else {
						fmt = 0x4D6F6F56;//'MooV'
					}
				}
				exporter = new MovieExporter(fmt);
				
				// For transparent output the stored animation settings are applied and the
				// dialog's result is not saved. For other output, settings are loaded and saved
				// under the extension key, such as "avi", and saved only when the dialog is
				// confirmed.
				if (bTransparent) {
					// Animation を使う場合は前回設定を使う
					QuickTimeSupport.applyAnimationSettings(exporter);
					
					if (exporter.doUserDialog(null, null, 0, 0)) {
				
						// キャンセル
						return;
					}
				}
				else {
					String key = FileUtil.getExtension(file);
					
					QuickTimeSupport.loadExportSettings(exporter, key);
					
					if (exporter.doUserDialog(null, null, 0, 0)) {
						// キャンセル
						return;
					}
					
					QuickTimeSupport.saveExportSettings(exporter, key);
				}		
			}
			
			// output task conduct.
			Progress.run(app.getDocController(),
			new MovieExportTask(
					app,
					ctrl,
					scene,
					canv,
					width, height,
					bQuality,
					bTransparent,
					autoAntiAlias,
					fps,
					frameStart,
					frameEnd,
					fixedFrames,
					export,
					exporter,
					file
					));

		} catch(Exception e) {
    		// Setup failures, such as the developer-mode format error, end here with a message
    		// instead of a started task.
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(
    				app.getDocController(),
    				Translator.tr2("CUBI-0086")+e.getMessage()
    		);
    	}
	}
	
	//
	//----------------------------------------------------------
	// movie export
	//----------------------------------------------------------
	
	/**
	 * 音声を出力
	 */
	public static void outputSound(
			MvScene 		scene,
			int 			frStart,
			int 			frEnd,
			MovieWriter mvWriter
	) {
		// Track positions are in frames. They are turned into seconds with this fps, then into
		// media units with each movie's rate.
		double fps = scene.getMovieInfo().getFps();
		
		
		MvTrack_Group rootTrack = scene.getRootTrack();
		TrackIterator it = new TrackIterator(rootTrack, true);
		
		System.out.printf(
			"--- start sound output ---\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
		
		// Each track is handled inside its own try, so a failing track is printed and the
		// remaining tracks are still written.
		while (it.hasNext()) {
			try {
				IMvTrack track = it.nextTrack();
				// Only visible tracks with a sound effect are written. A sound track whose movie
				// is not loaded is logged and skipped.
				if (track.hasSoundEffect() && track.isVisible()) { 
					if (track instanceof MvTrack_QuickTime) {
						MvTrack_QuickTime soundTrack = (MvTrack_QuickTime)track;
						
						if (!(soundTrack.getResource().isMovieLoaded())) {
							System.out.printf(
								"can not write invalid SoundTrack :: %s\t\t\t\t\t@@L2DAnimeAppCtrl_output\n",
								soundTrack.getName());
							
							continue;
						}
						
						System.out.printf(
								"output sound : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n",
								""+soundTrack.getName());
						//movieをリセット
						MovieBase movie = (MovieBase)(soundTrack.getResource().getContent());
						movie.reset();
						//segment取得
						MovieSegment[] segs = movie.getSegments();
						for (int j = 0; j < segs.length; j++) {
						
							// Start and end are measured on the source movie's timeline in its
							// rate units, while the placement offset uses the writer's time scale.
							int timeScale = (int) movie.getRate();
							int writerTimeScale = mvWriter.getMovie().getTimeScale();
							
							
							double speed = (double)soundTrack.getOtherEffects().getAmplitude(new FrameTime(0));
							float volume = (float)(speed * soundTrack.updateRenamedFlagFromFile());
							// Example at 30 fps with rate and writer scale both 600: export frames
							// 0 to 299 and a track with start 60, offset 0 and duration 90 give
							// realStart -2 and realEnd about 7.97. That makes startTime 0 and
							// endTime 3, and with frameOffset 60/30 = 2 seconds, 1800 units are
							// added at writer time 1200.
							double trackStart =  (soundTrack.getStart() - soundTrack.getInternalOffset());
							
							
							//ループ再生時のオフセット  
							double loopOffset =
								(double)soundTrack.getInternalOffset() / (double)fps;
							
							//実際の再生開始時刻(export range外に設定しているとき用に)
							double realStart =(double) (frStart - trackStart) / (double)fps;
							double realEnd =(double) (frEnd - trackStart) / (double)fps;   
							// 
							double startTime = Math.max( loopOffset, realStart);
							double endTime = Math.min( (soundTrack.getInternalOffset()+soundTrack.getDuration()) / (double)fps , realEnd);
														
							// frameOffset is where the clip lands in the output. If the export
							// starts after the track, say frStart 90 with the same track,
							// frameOffset is 0 and startTime becomes 1 second, so segStart is 600
							// and the duration 1200.
							double frameOffset = 
								(frStart > soundTrack.getStart()) ? 
											0
										:(soundTrack.getStart() - frStart) / (double)fps;
							
							
							
							int soundDuration =(int)( (endTime - startTime)*timeScale);
																			
							if(soundDuration>0)								
							{
								int segStart = (int)(startTime*timeScale);
								int added=(int)(frameOffset*writerTimeScale);
								
								// segStart is negative only when startTime is, which needs a
								// negative internal offset. It is then clamped to 0, with added
								// raised and soundDuration lowered by the same count.
								if(segStart<0)
								{
									added-=segStart;
									soundDuration+=segStart;
									segStart=0;
								}

								if (DebugUtil.isDeveloperMode()) {
									System.out.printf("<DEBUG>============================\t\t\t\t\t@@MvMovieWriter_QtAnimationCodec\n");
									System.out.printf(
										"<DEBUG>qtSoundMov.getTimeScale()   : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n",
										""+movie.getRate());
									System.out.printf(
										"<DEBUG>trac[]#media#getTimeScale() : %s\t\t\t\t\t@L2DAnimeAppCtrl_output\n",
										""+segs[j].getValue());
								}
								
								// Checked again because the clamp above can shrink the duration to
								// zero or below.
								if(soundDuration>0)
								{								
									mvWriter.addAudioTrack(segs[j],segStart,soundDuration,added,volume);
								}
							}
						}
					} else {
						// In developer mode a non-QuickTime sound track throws, but the per-track
						// catch below only prints it.
						if(DebugUtil.isDeveloperMode())
							throw new RuntimeException("Not impl : "+track);
					}
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}	

		System.out.printf(
			"--- end sound output ---\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
	}
	
	/**
	 * シーンをQuickTimeムービーファイルに書き出す.
	 */
	public static void renderMovie(
			final AnimeOutputCtrl ctrl,

			final MvScene 		scene,
			final ImageCanvas			canvas,

			final double 				width,
			final double 				height,
			final boolean 				withAudio,
			final boolean				showDialog,
			final boolean 				keepAspect,

			
			final float 				timeScale,
			final int					fps, 
			final int 					propFrame, 
			final File 					file,
			final boolean 				exportAlpha,
			ProgressHandler listener
	)throws Exception{

		try {
			// 終了すべきフレーム
			int frameE = propFrame;
			// A negative end frame means the scene's last frame, so a duration of 120 gives 119.
			if (frameE < 0) {
				frameE = scene.getMovieInfo().getDuration() - 1;
			}

			// Missing QuickTime is only logged, and the writer is still created below.
			if (!QuickTimeCheck.isQuickTimeAvailable()) {
				System.err.println(Translator.tr2("CUBI-0087"));
			}

			
			QtMovieWriter mvWriter = new QtMovieWriter(
					(int) width, 
					(int) height, 
					timeScale, 
					file,
					listener
			);
		
			mvWriter.setDisabled(showDialog);
					
			// The returned handler replaces listener, so the finally block resets the handler the
			// control hands back. If this call throws, the original handler is reset instead.
			listener = ctrl.outputQuickTimeMovie(
					scene, canvas,
					width, height,
					withAudio, // Audio
					timeScale, fps,
					frameE, 
					file,
					exportAlpha,
					keepAspect,
					listener,

					(int) width, 
					(int) height,
					mvWriter
					);
		} catch (CancelException e) {
			// Cancellation is rethrown unchanged so MovieExportTask can tell it apart.
			// IOExceptions also pass through as they are, and anything else is wrapped, with
			// out-of-memory given its own message.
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
			listener.reset();
		}
		
	}

/**
 * Adapts QuickTime's movie progress callback to a ProgressHandler.
 */
static class MyProgress implements Storable, MovieProgress{
	ProgressHandler listener;
	
	public MyProgress(ProgressHandler listener){
		this.listener = listener;
	}

	public int execute(Movie m, int message, int whatOperation, float percentDone) {
		try {
			// percentDone is scaled by 100, so 0.42 reports 42. Handler errors are printed rather
			// than passed to QuickTime, and 0 is always returned.
			listener.setProgress((int)(percentDone*100));
		} catch ( Throwable t ){
			t.printStackTrace();
		}			
		return 0;
	}
	
}
}
