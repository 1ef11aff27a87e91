/*
 * Renders a scene to output files and moves motion data between files and tracks. It writes a
 * movie through a supplied writer, animated GIFs built from frame differences, numbered image
 * sequences, single still images, and motion files of sampled parameter, visibility and layout
 * values. It also reads a text motion file back into the selected track's attributes as one
 * undoable edit. The entry points check edit permission, take the current document, show a
 * settings dialog and a file chooser, and then hand an AsyncTask built with this controller to
 * Progress.run. All drawing goes through drawFrame, which plays the scene on the Swing thread.
 * Shared state is the app model, a static sign image loaded once, and a base file name kept
 * between sequence exports.
 */
package jp.telvifen.anime.ctrl;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.ReleaseNotes;
import jp.telvifen.anime.ctrl.converter.CurveSeries;
import jp.telvifen.anime.ctrl.converter.MotionData;
import jp.telvifen.anime.ctrl.converter.MtnConverter;
import jp.telvifen.anime.ctrl.mtn_import.MtnImportController;
import jp.telvifen.anime.ctrl.mtn_import.MtnImportSetting;
import jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput;
import jp.telvifen.anime.gif.GifAnimeSettings;
import jp.telvifen.anime.gif.GifSettingsDialog;
import jp.telvifen.anime.motiondata.MotionDataDialog;
import jp.telvifen.anime.motiondata.MotionDataOptions;
import jp.telvifen.anime.motiondata.ParamOutputType;
import jp.telvifen.anime.motiondata.PartsVisibleType;
import jp.telvifen.anime.png.PngAnimeSettings;
import jp.telvifen.anime.png.PngAnimeSettingsDialog;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.screenShot.ImageDiff;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.DisposalMethod;
import jp.lanlanex.graphics.gif.GifWriter;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.effect.EffectAttrIds;
import jp.lanlanex.movie.effect.IMvEffect;
import jp.lanlanex.movie.effect.MvEffect_VisualDefault;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.movie.qtwriter.QtMovieWriter;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtURL;
import resources.CubismProtoRes;

/**
 * Holds no per-export state except baseFileName, so one instance can serve repeated exports of
 * different documents.
 */
public class AnimeOutputCtrl
{
	L2DAnimeAppCtrl animeFrame;
	
	
	/**
	 * Source of the current document, the list of open documents, the edition type and the parent
	 * window used for dialogs.
	 */
	AnimeAppModel app;
	
	
	/**
	 * Live2Dサイン画像
	 */
	static Image signImage=null;

	
	/**
	 * ファイル名のベース名称のデフォルト
	 */
	String baseFileName=Translator.tr2("CUBI-0031");

	
	/**
	 * コンストラクタ
	 * @param app
	 * @param animeFrame
	 */
	public AnimeOutputCtrl(AnimeAppModel app,L2DAnimeAppCtrl animeFrame)
	{
		this.app=app;
		this.animeFrame=animeFrame;
	}


	/**<PRE>
	 * シーンからQuickTimeのムービーを出力します。
	 * 
	 * @param scene
	 * @param editContainer 編集コンテナ
	 * @param w 描画幅
	 * @param h 描画高さ
	 * @param halfSize ハーフサイズにするか
	 * @param fps
	 * @param start
	 * @param end
	 * @param file
	 * @param isDrawSign
	 * @param antialias
	 * @param progress
	 * @param width
	 * @param height
	 * @param qtWriter
	 * @return
	 */
	public ProgressHandler outputQuickTimeMovie(
			MvScene scene,
			ImageCanvas editContainer,
			double w,double h,boolean halfSize,float fps,int start,int end,
			File file,boolean isDrawSign,boolean antialias,ProgressHandler progress
			,int width,int height,QtMovieWriter qtWriter)
	{
		// Every Throwable, checked ones included, leaves through rethrow unchanged. The inner
		// finally resets the progress handler and ends its subtask before that happens.
		try
		{
			try
			{
				// All later progress calls, including those in the finally block, use the handler
				// returned here.
				progress = Progress.nullToNullProgressHandler(progress);
				// When editing is not allowed the method writes nothing and returns null instead
				// of a handler.
				if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return null; }

				int total = scene.getMovieInfo().getDuration();
				// Scene fps is rounded to the nearest integer, so 29.97 becomes 30. The frame
				// count scales the inclusive range by fps/movieFPS: start 0, end 59, fps 15 and
				// movieFPS 30 give 60*15/30 = 30 output frames.
				int movieFPS = (int)(0.5+scene.getMovieInfo().getFps());

				
				//--------------------------------------------------
				// フレーム数を計算
				//--------------------------------------------------
				int frameCount = (int)((end - start + 1)  * fps / movieFPS);
				
				
				// When the writer reports itself disabled the background is 0, fully transparent.
				// Otherwise the canvas colour is forced opaque by OR-ing in an alpha of 0xff.
				int backColorRgb = qtWriter.getDisabled()?0:(0xff000000 | editContainer.getBackground().getRGB()); // 背景色
				
				// This value goes to FrameRenderTask as its render mode: 3 in half-size mode and 2
				// otherwise.
				int scale = halfSize ? 3 : 2;
				boolean writeHalf=halfSize;
				progress.setStep(20,Translator.tr2("CUBI-0023"), true);
				System.gc();
				// 各フレームを書き込み
				AffineMatrix scaleMx = null;
				// A scale matrix is built only when the requested size differs from the canvas
				// pixels or half-size mode is on; null leaves drawing unscaled. In half mode the
				// scale is doubled because frames are drawn at twice the size and shrunk later.
				// For example, a 1280x720 canvas with w=640, h=360 and halfSize gives a scale of
				// 1.0 by 1.0.
				if( ( editContainer.getWidthPixels() != w || editContainer.getHeightPixels() != h )
				   || writeHalf)
				{
					if(!writeHalf)
					{scaleMx = AffineMatrix.scaling(w / editContainer.getWidthPixels(), h / editContainer.getHeightPixels());}
					else
					{scaleMx = AffineMatrix.scaling(2.0*w / editContainer.getWidthPixels(), 2.0*h / editContainer.getHeightPixels());}
				}
				
				// The render buffer is sized from width and height, not from w and h, and is
				// doubled in half mode. The matrix above fits the drawing into it.
				BufferedImage img = writeHalf==false?new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
						 :new BufferedImage(width*2, height*2, BufferedImage.TYPE_INT_ARGB);
				
				// Only created in half mode; it receives the shrunk result that is actually
				// written.
				BufferedImage imgHalf = writeHalf==false?null:new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);


				progress.advance(1);  // 1:ステップ更新
				// Timing is collected and printed only in developer mode, so the PerfTimer calls
				// cost nothing in normal use.
				boolean printPerf = DebugUtil.isDeveloperMode();
				if(printPerf)
				{PerfTimer.discard("draw gradient");}
				
				
				//----- 開始 -----
				qtWriter.beginVideoTrack();
				
				
				//frames
				progress.beginSubtask(16);  // 16ステップ
				// The 16-unit subtask is divided into one step per output frame.
				progress.setStep(frameCount,Translator.tr2("CUBI-0024"), true);
				progress.advance(1);  // 1:ステップ更新

				for(int absFrameValue=0; absFrameValue<frameCount; ++absFrameValue)
				{
					//--------------------------------------------------
					// 画像を出力
					//--------------------------------------------------
					// 設定されたFPSに合わせてフレーム値を算出
					int frameValue = (int)(0.5 + start + absFrameValue * movieFPS / fps);
					
					// frameValue is round(start + i*movieFPS/fps). For example, start 10, i 3,
					// movieFPS 30 and fps 15 give 16. The loop stops at the scene duration, so
					// rounding past the last frame never renders an out-of-range time.
					if(frameValue >= total)
					{ break; }
					
					
					if(printPerf)
					{PerfTimer.start("output:draw layer");}
					// This one-element array is handed to FrameRenderTask and checked after it
					// returns, so an exception recorded on the Swing thread is rethrown here and
					// ends the export through the outer catch.
					Exception[] e = new Exception[1];
					// The call waits for the Swing thread, so img is completely drawn before it is
					// shrunk or written.
					UtThread.invokeOnSwingThreadAndWait(new FrameRenderTask(this,scene, img, frameValue, backColorRgb, scaleMx, scale, antialias, e));

					if(e[0] != null)
					{ throw e[0]; }

					if(printPerf)
					{PerfTimer.stop("output:draw layer");}
					
					
					//--------------------------------------------------
					// 1/2サイズにする
					//--------------------------------------------------
					if(writeHalf)
					{
						if(printPerf)
						{PerfTimer.start("output:half");}
						
						// Averages the double-size buffer down into imgHalf; the next steps use
						// only imgHalf.
						ImageUtil.shrinkHalf(img, imgHalf, false);

						if(printPerf)
						{PerfTimer.stop("output:half");}
						
						// The sign is drawn after shrinking, at its native size on the final
						// image.
						if(isDrawSign)
						{drawSignMark(imgHalf, new AffineMatrix(), imgHalf.createGraphics(),false);}
						
						if(printPerf)
						{PerfTimer.start("output:write image");}
						
						qtWriter.writeFrame(imgHalf);
						
						if(printPerf)
						{PerfTimer.stop("output:write image");}
						
					}
					else
					{

						if(isDrawSign)
						{drawSignMark(img, new AffineMatrix(), img.createGraphics(),false);}
						
						if(printPerf)
						{PerfTimer.start("output:write image");}
						
						qtWriter.writeFrame(img);
						
						if(printPerf)
						{PerfTimer.stop("output:write image");}
					}

					
					progress.advance(1);  // ステップ更新
					progress.setMessage(absFrameValue+"/"+frameCount);
					// Collects garbage every tenth frame (frames 0, 10, 20 and so on) to keep the
					// per-frame image allocations in check.
					if(absFrameValue % 10 == 0)
					{
						System.gc();	//メモリリーク防止のために定期的に実行
					}
					

				}
				// The writer is used in a fixed order: begin video track, write frames, end video
				// track, add sound, close.
				qtWriter.endVideoTrack();
				
				
				// Sound is written for the same start..end range as the video.
				QuickTimeOutput.outputSound(scene,start,end,qtWriter);

				//----- 終了 -----
				progress.advance(3);
				qtWriter.close();
				
				if(printPerf)
				{
					System.out.printf("<DEBUG>--- OUTPUT TIME ---\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
					PerfTimer.printAverage(1, "output:draw layer");
					PerfTimer.printAverage(1, "output:half");
					PerfTimer.printAverage(1, "output:write image");
					PerfTimer.printAverage(1, "draw gradient");
					System.out.printf("--------------------------\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
				}
				
				
				// The handler is returned only on success; any failure leaves through the catch
				// below.
				return progress;
			}	
			finally
			{
				// Runs on every exit, so the progress display never stays in the subtask.
				progress.reset();
				progress.endSubtask();
			}
		}
		catch(Throwable t)
		{
			// Because rethrow is declared to return RuntimeException, this throw statement
			// compiles without declaring checked exceptions.
			throw rethrow(t);
		}
	}
	
	

	/**
	 * 指定された時間における画面を描画します。
	 * @param scene
	 * @param img
	 * @param time
	 * @param backColorRgb
	 * @param mx
	 * @param layer
	 * @param antialias
	 */
	public void drawFrame(
			MvScene scene,BufferedImage img,FrameTime time
			,int backColorRgb,AffineMatrix mx,int layer
			,boolean antialias)
	{
		// 背景を塗りつぶし
		ImageUtil.fill(img, backColorRgb);
		
		// The background is filled before drawing begins. A fill of 0x00ffffff leaves areas the
		// scene does not cover fully transparent.
		Graphics2D g = img.createGraphics();
		g.clipRect(0, 0, img.getWidth(), img.getHeight());
		SceneRenderer renderer = new SceneRenderer( g,img);
		
		
		// The transform is applied after clipping, so the clip stays in image pixels while scene
		// coordinates are scaled by mx.
		if(mx != null)
		{ g.transform(  mx); }
		
		// The layer value is passed through as the renderer mode: GIF export uses 2 and still
		// images use 3.
		renderer.setFrameTime(time);
		renderer.setMode(layer);
		renderer.setSkipBackground(false);
		renderer.setSmooth(antialias);

		
		//----- 実際の描画処理 -----
		UtThread.invokeOnSwingThreadAndWait(new ScenePlayTask(this,scene, renderer));
		
		
		// Disposed only after the Swing-thread task has returned, because the renderer draws
		// through g.
		g.dispose();
	}
	
	
	
	/**
	 * Live2Dサインを描画します。
	 * @param img
	 * @param mx
	 * @param g
	 * @param isHalfSize
	 */
	private void drawSignMark(BufferedImage img,AffineMatrix mx,Graphics2D g,boolean isHalfSize)
	{
		// Any failure while loading or drawing the sign is logged once and then ignored, so the
		// export carries on without the sign.
		try
		{
			// The image is loaded on first use and cached in a static field shared by all
			// instances.
			if(signImage == null)
			{
				signImage = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(),"jp_telvifen_anime_picts/live2d_sign.png"));
			}

			// Sizes are divided by the matrix scale, and every call in this file passes an
			// identity matrix, so the scale is 1. For example, a 640x360 image and a 100x40 sign
			// put the sign at (530, 310), leaving a 10-pixel margin at the bottom right.
			// isHalfSize doubles the sign size, but every call here passes false.
			double mx_x = mx == null ? 1 : mx.getScaleX();
			double mx_y = mx == null ? 1 : mx.getScaleY();
			int sign_width  = (int)(signImage.getWidth(null) / mx_x) * (isHalfSize ? 2 : 1);
			int sign_height = (int)(signImage.getHeight(null) / mx_y) * (isHalfSize ? 2 : 1);
			int img_width   = (int)(img.getWidth(null) / mx_x);
			int img_height  = (int)(img.getHeight(null) / mx_y);
			
			g.drawImage(signImage
					, img_width - sign_width - 10, img_height - sign_height - 10, sign_width, sign_height
					, null
					);
		}
		catch(Exception e)
		{
			DebugUtil.printErrOnce("failed to output Live2D sign. @@UtAnimation\n");
		}
	}
	
	
	
	
	/**
	 * GIFアニメを出力します。
	 */
	public void outputGif()
	{
		
		// Nothing is shown when editing is not allowed.
		if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return; }
		
		L2DAnimeDoc doc=app.getCurrentDoc2();
		if(doc == null)
		{
			System.out.println("no current document");
			return;
		}

		MvScene scene=doc.getScene();
		
		ImageCanvas canvas=doc.getCanvas();
		
		//--------------------------------------------------
		// ダイアログでGIF出力の設定
		//--------------------------------------------------
		MvMovieInfo info=scene.getMovieInfo();

		// FPSの初期値（最大16）
		int movieFPS = (int)(0.5+info.getFps());
		// The default fps is capped at 16, so 30 becomes 16 while 12 stays 12.
		if(movieFPS>=16){movieFPS=16;}
		
		int defWidth=canvas.getWidth();
		int defHeight=canvas.getHeight();

		// 前回の設定を読み込み
		int startFps=(Integer)scene.getOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.fps", movieFPS);
		// The previous fps, width and height are stored as scene options under fixed keys. The
		// defaults are the capped fps and the canvas size, and the values are written back once
		// the dialog is confirmed.
		int startWidth = (Integer)scene.getOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.width", defWidth);
		int startHeight = (Integer)scene.getOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.height", defHeight);

		
		GifAnimeSettings settings=new GifAnimeSettings(startWidth, startHeight);
		// The edition type decides whether the dialog limits the output and whether optimisation
		// starts on.
		settings.setLimitEnabled(app.getEditionType().isNotStandard());
		settings.setOptimized(app.getEditionType().isUnlicensed());
		settings.setFps((double)startFps);
		GifSettingsDialog gifSettingsDialog=new GifSettingsDialog(settings);

		// The dialog returns null when cancelled.
		settings = gifSettingsDialog.showDialog(app.getDocController());

		
		if(settings == null)
		{
			return;
		}
		
		int w=settings.getWidth();
		int h=settings.getHeight();
		// The end frame is inclusive, so a full export ends at duration-1. Workspace mode uses the
		// workspace bounds instead.
		int start=settings.getWorkspace() ? info.getWorkspaceStart() : 0;
		int end=settings.getWorkspace() ? info.getWorkspaceEnd(true) : info.getDuration()-1;
		boolean isLoop=settings.getLoop();
		boolean highQ=settings.getHighQuality();
		boolean optimize=settings.getOptimized();
		boolean preview=settings.isAvailable();
		boolean alpha=settings.getUseAlpha();
		double fps=settings.getFps();
		boolean errorDiffused=settings.getErrorDiffusion();
		settings.getColorNum();
		
		// The options are stored before the file chooser opens, so they are remembered even if the
		// chooser is then cancelled.
		scene.setOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.fps", (int)fps);
		scene.setOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.width", w);
		scene.setOption("jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_output#outputGif.height", h);
		
		
		//--------------------------------------------------
		// ファイル選択ダイアログ
		//--------------------------------------------------
		// ファイルチューザ
		JFileChooser chooser = FileChooserUtil.getSharedChooser();
		
		// The shared chooser is given a .gif filter and the name of the last GIF output, which is
		// stored in ComponentSetup, with a translated default name.
		FileChooserUtil.setupChooser(chooser, new ExtensionFileFilter[]{
				new ExtensionFileFilter(".gif",Translator.tr2("CUBI-0025"))
		}, ComponentSetup.getString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output","lastOutputGIF",Translator.tr2("CUBI-0026")));

		File file = FileChooserUtil.chooseSaveFile(app.getDocController(), chooser);
		
		if(file == null)
		{
			return;
		}
		
		// ファイル名を記憶
		ComponentSetup.putString("jp.telvifen.anime.ctrl.L2DAnimeAppCtrl_output", "lastOutputGIF",file.getName());
		
		//----- 書き込み -----
		AsyncTask task = new AnimeRenderTask( this,doc,  isLoop, scene,  start, end,w,h,file,  errorDiffused,  highQ,  optimize,  preview,alpha,fps);
		// All dialog values go to AnimeRenderTask, which Progress.run executes with the document
		// window as parent.
		Progress.run(app.getDocController(), task);
	}
	
	/**
	 * GIFアニメーションのエクスポートを実行します。
	 * @param scene
	 * @param start
	 * @param end
	 * @param editContainer
	 * @param w
	 * @param h
	 * @param skip
	 * @param file
	 * @param colorNum
	 * @param errorDiffusion
	 * @param repeat
	 * @param halfSize
	 * @param isDrawSign
	 * @param antialias
	 * @param useAlpha 背景を透明色にするか
	 * @param fps
	 * @param progress
	 */
	public void exportGifFile(MvScene scene,int start,int end,
			ImageCanvas editContainer,double w,double h,int skip,File file,
			int colorNum,boolean errorDiffusion,int repeat,boolean halfSize,
			boolean isDrawSign,boolean antialias,boolean useAlpha,double fps,
			ProgressHandler progress)
	{
		// Declared outside the try so every catch can delete the partly written temporary file.
		// The real target is only replaced by the final move.
		File exportDirectFile = null;
		try
		{
			//--------------------------------------------------
			// ファイルがGIFかどうかチェック
			//--------------------------------------------------
			if(FileUtil.hasExtension(file,".gif") == false)
			{
				// A name without .gif is rejected here; the Throwable catch then shows the general
				// error dialog.
				throw new RuntimeException("Not supported :_"+file.getAbsolutePath());
			}	
			
			int length = end - start + 1;

			progress = Progress.nullToNullProgressHandler(progress);
			
			// 極大値を大体割り出し
			int maxProgress = 14 + length*3+length*2;
			// The maximum is estimated as 14 fixed steps, 3 per frame for rendering and 2 per
			// frame for writing. For 60 frames that is 14+180+120 = 314.
			progress.setStep(maxProgress,Translator.tr2("CUBI-1469"), false); //max
			
			
			
			//--------------------------------------------------
			// ファイルを生成
			//--------------------------------------------------
			exportDirectFile = FileUtil.createTempFile(file, true);

			// The temporary file is created next to the target before any rendering starts.
			progress.advance(1);
			
			// メモリリーク防止のために定期的に実行
			System.gc();
			
			progress.advance(1);
			
			
			//--------------------------------------------------
			// プロパティをコピー
			//--------------------------------------------------
			double sceneFps = scene.getMovieInfo().getFps();
			double wFps = fps;
			/**
			 * 背景を透明色にする
			 */
			boolean isTransparent = useAlpha;
			// wW and wH are the render size, doubled in half mode, while outW and outH are the
			// final GIF size. For example, w=320 with halfSize renders at 640 and writes 320.
			int wW = (int)(halfSize?w*2:w);
			int wH = (int)(halfSize?h*2:h);
			int outW = (int)w;
			int outH = (int)h;

			
			AffineMatrix scaleMx = null;
			// The scale maps canvas pixels onto the render size and is omitted when they already
			// match.
			if(editContainer.getWidthPixels() != wW || editContainer.getHeightPixels() != wH)
			{scaleMx = AffineMatrix.scaling(wW / editContainer.getWidthPixels(), wH / editContainer.getHeightPixels());}
			
			// An opaque canvas colour is used unless transparency is requested. In that case the
			// background becomes fully transparent white.
			int backColorRgb = 0xff000000 | editContainer.getBackground().getRGB();
			if(isTransparent)
			{
				backColorRgb = 0x00ffffff;
			}
			
			//--------------------------------------------------
			// 各フレームを画像化
			//--------------------------------------------------
			ArrayList<FrameData> frames = new ArrayList<FrameData>();
			
			// These two output-size buffers alternate as the previous frame and the current frame
			// so that differences can be taken without allocating a new image per frame.
			BufferedImage img2 = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);
			BufferedImage img1 = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_ARGB);

			// ハーフサイズ時は2倍サイズで描画してから縮小
			BufferedImage imgHalf = !halfSize ? null
					:new BufferedImage(wW, wH, BufferedImage.TYPE_INT_ARGB);

			int layer = 2;
			
			
			// 最初のフレームを出力
			progress.advance(2);  // 2:ステップ更新
			
			// The render loop works in a subtask of length*3 units, divided into length*2 steps.
			progress.beginSubtask(length*3);
			progress.setStep(length*2,Translator.tr2("CUBI-0027"), true);
			
			// In half mode the first frame is drawn large, and img1 is cleared to transparent or
			// opaque white and then given a high-quality scaled copy. Otherwise the frame is drawn
			// straight into img1.
			if(halfSize)
			{
				this.drawFrame(scene,imgHalf,new FrameTime(start),backColorRgb,scaleMx,layer,antialias);

				Graphics2D gFirst=img1.createGraphics();
				GraphicsUtil.setHighQuality(gFirst);
				
				if(isTransparent)
				{
					// 透明色で塗りつぶし
					ImageUtil.fill(img1, 0x00ffffff);
				}
				else
				{
					// 塗りつぶし
					ImageUtil.fill(img1, 0xffffffff);
				}
				
				gFirst.drawImage(imgHalf, 0, 0, outW,outH,null);
				gFirst.dispose();
			}
			else
			{
				this.drawFrame(scene,img1,new FrameTime(start),backColorRgb,scaleMx,layer,antialias);
			}
			
			
			// Live2Dサインを適応
			if(isDrawSign)
			{
				// The sign goes onto the output-size image after any downscaling.
				drawSignMark(img1, new AffineMatrix(), img1.createGraphics(),false);	
			}
			

			
			// The first frame always starts at unit 1 with origin (0,0) and holds a full copy,
			// because img1 is reused later as a swap buffer.
			FrameData frame = new FrameData(
					1
					,ImageUtil.copy(img1) ,new Region(0,0));
			frames.add(frame);
			
			
			progress.advance(1);  // 1:ステップ更新
			
			// Each Graphics2D is created once and swapped together with its image, so g2 always
			// draws into img2 and gPrev into imgPrev.
			Graphics2D g2 = img2.createGraphics();
			GraphicsUtil.setHighQuality(g2);
			BufferedImage imgPrev = img1;
			Graphics2D gPrev = imgPrev.createGraphics();
			GraphicsUtil.setHighQuality(gPrev);

			
			
			// ２枚目以降のフレームを出力
			int total = end-start;
			// Scene frames are sampled every sceneFps/wFps frames. For example, 30/10 = 3 samples
			// start+3, start+6 and so on; the loop variable is a double so fractional steps
			// accumulate without drift.
			double timePerFrame = (sceneFps / wFps);
			for(double time=start+timePerFrame; time<=end;time += timePerFrame)
			{
				// The time is rounded to a frame and clamped to end. For example, 12.5 rounds to
				// 13.
				int frameValue = (int)(time+0.5);
				if(frameValue > end)
				{frameValue = end;}
				
				
				//--------------------------------------------------
				// スキップするかチェック
				//--------------------------------------------------
				if((frameValue-1)%skip != 0)
				{
					//スキップ
					System.out.println("skip "+frameValue);
					// Skipped frames are neither drawn nor swapped, so the next difference is
					// taken against the last drawn frame. skip must be positive; with 1 no frame
					// is skipped.
					continue;
				}
				

				//--------------------------------------------------
				// 画像を出力
				//--------------------------------------------------
				if(halfSize)
				{
					// In half mode the large buffer is cleared into a transparent img2 and then
					// scaled down through g2.
					this.drawFrame(scene,imgHalf,new FrameTime(frameValue),backColorRgb,scaleMx,layer,antialias);
					
					// 透明色で塗りつぶし
					ImageUtil.fill(img2, 0x00ffffff);
					
					g2.drawImage(imgHalf, 0, 0, outW,outH,null);
				}
				else
				{
					this.drawFrame(scene,img2,new FrameTime(frameValue),backColorRgb,scaleMx,layer,antialias);
				}
				
				
				// Live2Dサインを適応
				if(isDrawSign)
				{
					// g2 is the graphics of img2 at this point, because images and graphics are
					// swapped as pairs.
					drawSignMark(img2, new AffineMatrix(), g2,false);	
				}
				
				

				// The unit numbering is 1-based: start 10 and frameValue 13 give unit 4.
				progress.advance(1);  // 1:ステップ更新
				
				
				//--------------------------------------------------
				// 差分を取る
				//--------------------------------------------------
				ImageDiff diff = ImageDiff.computeDiff(imgPrev,img2);
				
				// A null diff is treated as no change, so the open FrameData simply goes on
				// covering more frames.
				int frameUnitValue = frameValue - start + 1;
				// Transparent output stores a full copy of every changed frame, because each one
				// is cleared by restore-to-background disposal. Opaque output stores only the
				// changed region at its origin and draws it over the kept previous image.
				if(isTransparent)
				{
					if(diff != null)
					{
						// The open frame is closed by setting how many units it covers. For
						// example, a frame at index 1 followed by a change at unit 4 gets a count
						// of 3.
						frame.count = frameUnitValue - frame.index;
						
						BufferedImage diffImage = ImageUtil.copy(img2);
						frame = new FrameData(
								frameUnitValue,diffImage ,new Region(0,0));
							
						frames.add(frame);

					}
				}
				else
				{
					//--------------------------------------------------
					// 新しいフレームを生成
					//--------------------------------------------------
					if(diff != null)
					{
						// 現在のフレームを確定
						frame.count = frameUnitValue - frame.index;
						
						// 新しいフレームを生成
						frame = new FrameData(
								frameUnitValue,diff.getImage(), diff.getOrigin());
						
						frames.add(frame);
						
					}
				}
				
				
				// グラフィックスやイメージとかを入れ替え
				// メモリを節約したいので
				BufferedImage b1 = imgPrev;
				// The just-drawn image becomes imgPrev for the next comparison, and the old
				// previous buffer is reused as the next img2.
				imgPrev = img2;
				img2 = b1;
				
				Graphics2D g = gPrev;
				gPrev = g2;
				g2 = g;
				
				progress.advance(1);  // 1:ステップ更新

				// The message updates every fifth unit to limit UI work.
				if(frameUnitValue%5==0)
				{progress.setMessage(frameUnitValue+"/"+total);}
			}
			
			

			// 最後のフレームを確定
			frame.count = 
				end - start + 1	 // 全フレーム数
				- frame.index + 1;	 // 前フレームまで
			
			
			// Just above, the last frame's count was set to length - index + 1, for example length
			// 60 and last index 58 give 3. Both graphics are released here.
			g2.dispose();
			gPrev.dispose();

			progress.reset();
			progress.endSubtask();
			

			//--------------------------------------------------
			// 量子化
			//--------------------------------------------------
			// 量子化で使用する画像をピックアップ
			BufferedImage[] imgs = new BufferedImage[frames.size()];
			
			// One palette is built from every stored frame image, so all GIF frames share the same
			// colours.
			for(int i = 0; i < imgs.length; ++i)
			{
				imgs[i] = frames.get(i).image;
			}

			// 量子化
			PaletteIndexer quantizer = PaletteIndexer.create( imgs,  colorNum , true);


			progress.advance(2);  // 2:ステップ更新
			
			//--------------------------------------------------
			// 出力
			//--------------------------------------------------
			GifWriter gifWriter = new GifWriter(exportDirectFile, quantizer, repeat);
			
			// The write phase uses a second subtask with one step per stored frame.
			progress.beginSubtask(length*2);
			progress.setStep(imgs.length,Translator.tr2("CUBI-0027"), true);
			
			//--------------------------------------------------
			// 全フレームを書き込み
			//--------------------------------------------------
			int totalTime=0;
			// Progress advances in the loop's update clause, once after each frame is added.
			for(int i = 0; i < imgs.length;  ++i,  progress.advance(1) )
			{
				FrameData wFrame = frames.get(i);
				
				// Each image is mapped onto the shared palette, with error diffusion when
				// requested.
				BufferedImage quantized = quantizer.quantize(imgs[i], errorDiffusion);

				// The delay is the covered scene frames converted to milliseconds and rounded. For
				// example, a count of 3 at 30 fps gives 100 ms, so timing follows the scene rate
				// rather than the export fps.
				int time = (int)(0.5+1000*wFrame.count / sceneFps);
				totalTime+=time;
				
				// Restore-to-background disposal makes each full transparent frame replace the
				// previous one. Do-not-dispose lets opaque partial frames build on the image
				// already shown.
				if(isTransparent)
				{
					gifWriter.addFrame(quantized, wFrame.settings.x, wFrame.settings.y
							, time,DisposalMethod.RESTORE_TO_BACKGROUND_COLOR);
				}
				else
				{
					gifWriter.addFrame(quantized, wFrame.settings.x, wFrame.settings.y
							,time,DisposalMethod.DO_NOT_DISPOSE);
				}
				
				
			}
			System.out.println("totalSec : "+totalTime);
			progress.reset();
			progress.endSubtask();
			
			progress.beginSubtask(8);

			// The GIF is written completely into the temporary file before it replaces the target.
			gifWriter.write();
			
			// The target is only replaced here, after a successful write, and then shown in the
			// file browser.
			FileUtil.moveFile(exportDirectFile, file);
			progress.endSubtask();
			
			AppPaths.openInExplorer(file);
			
		}
		catch(CancelException e)
		{
			// A cancel deletes the temporary file without showing a message.
			deleteTempFile(exportDirectFile);
		}
		catch(IOException e)
		{
			deleteTempFile(exportDirectFile);
			e.printStackTrace();
			// Each failure kind shows its own translated message; all of them remove the temporary
			// file first.
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0028"));
		}
		catch(OutOfMemoryError e)
		{
			deleteTempFile(exportDirectFile);
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0029"));
		}
		catch(Throwable e)
		{
			deleteTempFile(exportDirectFile);
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0030"));

		}
		finally
		{
			progress.reset();
		}
	}
	

	
	
	
	/**
	 * ファイルを削除します。
	 * @param exportDirectFile
	 */
	private static void deleteTempFile(File exportDirectFile)
	{
		// A null or missing file is ignored, and the result of delete is not checked.
		if(exportDirectFile != null
				&& exportDirectFile.exists()
		)
		{
			exportDirectFile.delete();
		}
	}
	
	

	/**
	 * 画像シーケンスを出力します。
	 */
	public void outputImageSequence()
	{
		// Any exception here is only printed, and the export simply does not start.
		try
		{
			if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return; }
			
			//--------------------------------------------------
			// 出力
			//--------------------------------------------------
			L2DAnimeDoc doc=app.getCurrentDoc2();
			if(doc == null)
			{
				System.out.println("no current document");
				return;
			}

			MvScene scene=doc.getScene();
			
			MvMovieInfo info=scene.getMovieInfo();
			
			
			ImageCanvas canvas=doc.getCanvas();
			
			
			
			// ダイアログをだして読み込み
			PngAnimeSettings startSettings=new PngAnimeSettings(canvas.getWidth(), canvas.getHeight());
			// The edition type decides whether preview starts enabled and whether frames are
			// fixed.
			startSettings.setPreviewEnabled(app.getEditionType().isUnlicensed());
			startSettings.setFixedFrames(app.getEditionType().isNotStandard());
			PngAnimeSettingsDialog pngSettingsDialog=new PngAnimeSettingsDialog(startSettings);

			
			// The dialog returns null when cancelled.
			PngAnimeSettings settings=pngSettingsDialog.show( app.getDocController());
			
			
			if(settings == null)
			{
				return;
			}
			
			int w=settings.getWidth();
			int h=settings.getHeight();
			// Whether the sign is drawn comes from the settings' isEnabled flag.
			boolean isDrawSign=settings.isEnabled();
			
			int start=0;
			int end=0;

			switch(settings.getRange())
			{
			case FULL:
				start=0;
				end=info.getDuration()-1;
				break;
			case WORKSPACE:
				start=info.getWorkspaceStart();
				end=info.getWorkspaceEnd(true);
				break;
			case ONE_FRAME:
				// タイムラインのキャレットのあるフレームを取得
				MvCaretSelection sel = doc.getCaretSelection();
				
				int frameValue = sel.getPos();
				// A negative caret position means no frame is under the caret, so a message is
				// shown and nothing is exported.
				if(frameValue < 0)
				{
					JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0032") );
					return;
				}
				else
				{
					// 範囲を選択
					start = frameValue;
					end = frameValue;
				}
				break;
			}
				
			
			
			boolean preview=settings.isPreviewEnabled();
			
			
			//--------------------------------------------------
			// ファイルチューザ
			//--------------------------------------------------
			JFileChooser chooser = FileChooserUtil.getSharedChooser();
			
			final ExtensionFileFilter[] filters = new ExtensionFileFilter[]{
				new ExtensionFileFilter(".jpg",Translator.tr2("CUBI-0033")),
				new ExtensionFileFilter(".png",Translator.tr2("CUBI-0034")),
			};
			
			final String fileFormat, indexFormat,  defaultFileName,  startIndex;

			// frameCount is end - start + 2, and it chooses 4 index digits above 1000 and 3
			// otherwise. For example, 0..99 gives 101, so names look like base_000.png. It is also
			// passed on to the task.
			int frameCount = end - start + 2;
			indexFormat = "_%0"+(frameCount > 1000 ? 4 : 3)+"d";
			// fileFormat takes the base name, the frame index and the extension, for example
			// "%s_%03d.%s".
			fileFormat = "%s"+indexFormat+".%s";
			
			String recommendExt="png";

			// The suggested name uses the remembered base name, the start index and png.
			defaultFileName = String.format(fileFormat, this.baseFileName, start, recommendExt);
			
			// 開始フレームの番号部分
			startIndex = String.format(indexFormat, start);

			// The chooser is preset with the .jpg and .png filters and the suggested name.
			FileChooserUtil.setupChooserAndFile(chooser, filters, defaultFileName, false);

			// ファイルの選択
			File file = FileChooserUtil.chooseSaveFileConfirm(app.getDocController(),chooser, false);

			// A null file means the chooser was cancelled.
			if(file == null)
			{
				return;
			}

			// The extension comes from the chosen file, so the format follows whatever name the
			// user typed.
			String extension = FileUtil.getExtension(file, false);
			
			// A trailing start index is removed from the chosen name, so picking walk_000.png
			// keeps "walk" rather than producing walk_000_000.png. The field keeps this base name
			// for the next export made through this controller.
			String nameTemp = FileUtil.getBaseName(file);

			// 末尾の開始フレーム番号を除いたものをbaseFileNameとする
			baseFileName = !nameTemp.endsWith(startIndex) ? nameTemp
					: nameTemp.substring(0, nameTemp.length()-startIndex.length());

			//--------------------------------------------------
			// 同名存在チェック
			//--------------------------------------------------
			{
				// Every name in the range is checked in the chosen folder, stopping at the first
				// one that exists. For example, base walk with range 0..2 checks walk_000,
				// walk_001 and walk_002.
				boolean foundSameName = false;
				for(int i = start; i <= end; ++i)
				{
					String theName = String.format(fileFormat, baseFileName, i, extension);
					
					if(new File(file.getParentFile(), theName).exists() )
					{
						foundSameName = true;
						break;
					}
				}
				
				// 上書き出力の応答
				if(foundSameName
						&& JOptionPane.showConfirmDialog(app.getDocController(),
							Translator.tr2("CUBI-0035") 
							,
							Translator.tr2("CUBI-0003") ,
							JOptionPane.OK_CANCEL_OPTION
							) != JOptionPane.OK_OPTION)
				{
					// Any answer other than OK, including closing the dialog, cancels the whole
					// export.
					return;
				}
			}
			
			//----- 書き込み -----
			AsyncTask task = new SequenceRenderTask(this,frameCount,doc,start,end,fileFormat,extension, file,scene,w,h,preview,isDrawSign);
			// SequenceRenderTask receives the format strings and the range, and writes the frames
			// under Progress.
			Progress.run(app.getDocController(), task);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
	}

	
	/**
	 * 静止画を出力します。
	 * @param scene
	 * @param canvas
	 * @param w
	 * @param h
	 * @param file
	 * @param progress
	 * @param frameValue
	 * @param isDrawSign
	 * @param antialias
	 */
	public void outputStillImage(
			MvScene scene,
			ImageCanvas canvas,double w,double h,File file,ProgressHandler progress
			,int frameValue,boolean isDrawSign,boolean antialias)
	{
		
		// A cancel only prints. I/O errors, out-of-memory errors and other errors each show their
		// own dialog.
		try
		{
			progress = Progress.nullToNullProgressHandler(progress);
			
			progress.setStep(20,"", true);
			progress.advance(1);
		
			// メモリリーク防止のために定期的に実行
			System.gc();

			progress.advance(1);

			
			
			// JPEG output gets the opaque canvas colour because the format has no alpha. Every
			// other format gets a transparent background.
			int background = FileUtil.isJpeg(file) ? 0xff000000 | canvas.getBackground().getRGB() : 0x00ffffff;
			
			int wW = (int)w;
			int wH = (int)h;
			
			
			
			AffineMatrix scaleMx = null;
			// The requested size is compared as doubles against the canvas pixels; the matrix is
			// created only when they differ.
			if(canvas.getWidthPixels() != w || canvas.getHeightPixels() != h)
			{scaleMx = AffineMatrix.scaling( w / canvas.getWidthPixels(),  h / canvas.getHeightPixels());}

			BufferedImage img = new BufferedImage(wW,wH,BufferedImage.TYPE_INT_ARGB);
			
			// drawFrame fills again with the chosen background, so this clear matters only if
			// drawing fails partway.
			ImageUtil.fill(img,0x00ffffff);
			

			
			progress.advance(2);  // 2:ステップ更新
			
			progress.beginSubtask(12);
			progress.setStep(2,"", true);
			
			progress.advance(1);  // 1:ステップ更新
			
			
			//----- 書き込み -----
			
			int layer = 3;
			
			// Mode 3 is used here, while GIF export passes 2.
			drawFrame(scene,img,new FrameTime(frameValue),background,scaleMx,layer,antialias);
			
			progress.advance(1);  // 1:ステップ更新
			progress.reset();
			progress.endSubtask();
			

			progress.beginSubtask(1);

			// The image is saved at quality 1.0, with the progress handler passed along for the
			// write.
			UtImage.saveImage(img, file,1.0F, true,progress);
			
			progress.endSubtask();
		}
		catch(CancelException e)
		{
			System.out.printf("cancel\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
		}
		catch(IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0036"));
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0029"));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(app.getDocController(), Translator.tr2("CUBI-0030"));
		}
		finally
		{
			progress.reset();
		}
		
	}
	
	
	
	/**
	 * モーションファイルを出力します。
	 */
	public void outputMotion()
	{
		try
		{

			if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return; }
			
			//--------------------------------------------------
			// 出力
			//--------------------------------------------------
			L2DAnimeDoc doc=app.getCurrentDoc2();
			if(doc == null)
			{
				System.out.println("no current document");
				return;
			}

			MvScene scene=doc.getScene();
			
			
			// The scene fps is rounded before seeding the dialog options, so 29.97 becomes 30.
			int fps = (int)(0.5 + scene.getMovieInfo().getFps());
			MotionDataOptions options = new MotionDataOptions(fps);
			
			MotionDataDialog dialog = new MotionDataDialog(options,app);
			
			
			// The dialog returns null when cancelled.
			options = dialog.showDialog(app.getDocController());
			
			if(options == null)
			{
				return;
			}
			
			// When the all-scenes option is on, a directory-based batch over every open document
			// runs; otherwise one track is written to one file.
			if(options.getOutputAllScene())
			{
				saveMotionBatch(doc, scene, options);
			}
			else
			{
				saveSingleTrackMotion(doc, scene, options);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 単体トラックをモーションファイルに書き出します。
	 * 
	 * @param doc
	 * @param scene
	 * @param options
	 */
	private void saveSingleTrackMotion(L2DAnimeDoc doc, MvScene scene,
			MotionDataOptions options)
	{
		// The edit check is repeated here, so this method is also guarded when reached directly.
		if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return; }

		
		IMvTrack targetTrack = null;
		
		//--------------------------------------------------
		// 選択トラックを取得
		//--------------------------------------------------
		ResizeTool tool = (ResizeTool)doc.getModel().getState(ResizeTool.layerSelector);
		// The target is taken from the track selection held in the ResizeTool state.
		IMvTrack[] selectedTracks = tool.getTracks();
		
		// Exactly one selected track is used. More than one is refused. With none selected, the
		// only child of the root is used, but only if it exists alone and is unlocked.
		if(selectedTracks.length == 1)
		{
			targetTrack = selectedTracks[0];
		}
		else if(selectedTracks.length > 1)
		{
			JOptionPane.showMessageDialog(
					GuiUtils.getActiveWindow(),
					Translator.tr2("CUBI-0039") );
			return;
		}
		else // if (0==selectedTracks.length)
		{
			/*
			 * 選択トラックが無い場合に、コンポジション直下にトラックが１つだけあれば
			 * その１つを出力対象のトラックとします。ロックされている場合、対象なし
			 * とみなします。
			 */
			MvTrack_Group root = doc.getScene().getRootTrack();
			if(root.getChildCount() == 1
					&& root.getChild(0).isLocked() == false)
			{
				targetTrack = root.getChild(0);
			}
			else
			{
				// The message differs between a root with several children or a locked single
				// child, and a root with no children at all.
				if(root.getChildCount() > 0)
				{	
					JOptionPane.showMessageDialog(
						GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0039") );
				}
				else
				{
					JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow(),
							Translator.tr2("CUBI-0040") );
				}
				return;
			}
		}
		
		
		//--------------------------------------------------
		// ファイルを選択
		//--------------------------------------------------
		// ファイルチューザ
		JFileChooser chooser = FileChooserUtil.getSharedChooser();
		
		
		// The default name is the document name plus .mtn for text output or .mtnb for binary
		// output, with the matching filters.
		String fileDefaultName = doc.getName();

		if(options.getOutputTypeText())
		{
			FileChooserUtil.setupChooserAndFile(chooser, ReleaseNotes.mtnFileFilters,
					fileDefaultName+".mtn", false);
		}
		else
		{
			FileChooserUtil.setupChooserAndFile(chooser, ReleaseNotes.mtnbFileFilters,
					fileDefaultName+".mtnb", false);
		}
		

		// A null file means the chooser was cancelled.
		File file = FileChooserUtil.chooseSaveFile(GuiUtils.getActiveWindow(), chooser);

		if(file == null)
		{
			return;
		}
		
		
		
		//----- 書き込み -----
		
		AsyncTask task = new MotionExportTask(this, doc, options, scene, targetTrack, file);
		// MotionExportTask receives the document, options, scene, target track and file.
		Progress.run(GuiUtils.getActiveWindow(), task);
		
	}

	
	/**
	 * すべてのシーンをモーションファイルにバッチ出力します。
	 * 
	 * @param doc
	 * @param scene
	 * @param options
	 */
	public void saveMotionBatch(L2DAnimeDoc doc, MvScene scene, MotionDataOptions options)
	{
		try{
			if( !AnimeAppModel.canEdit(app, ModelLimitChecker.titleKeyB) ){ return; }
			
			L2DAnimeDoc[] allDocs = app.getDocs2();
			// ファイルチューザ
			JFileChooser chooser = FileChooserUtil.getSharedChooser();
			
			// Filters are cleared because a directory, not a file, is chosen.
			FileChooserUtil.clearFilters(chooser);
			
			// ファイルの選択
			File file;
			// The chooser repeats until a usable folder is chosen. Cancel returns; a path that
			// does not exist yet is accepted and created below; an existing plain file reopens the
			// chooser.
			while(true)
			{
				//--------------------------------------------------
				// 出力先のディレクトリを選択
				//--------------------------------------------------
				file = FileChooserUtil.chooseDirectory(GuiUtils.getActiveWindow(),chooser);
				if(file == null)
				{
					return;
				}
				
				if(!file.exists())
				{
					break;
				}
				
				if(file.isFile())
				{
					continue;
				}

				break;
			}
			
			File directory = file;
			
			// The directory exists before the task starts writing into it.
			FileUtil.ensureDirectory(directory);
			
			// パスを保存
			AppPaths.openInExplorer(directory);
			
			
			//----- 書き込み -----
			AsyncTask task = new MotionExportAllTask(this, allDocs, options, directory);
			// The batch task receives every open document from app.getDocs2().
			Progress.run(GuiUtils.getActiveWindow(), task);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * シーン内のすべてのLive2Dトラックを収集して返します。
	 * @param scene
	 * @return
	 */
	public static IMvTrack[] collectLive2DTracks(MvScene scene)
	{
		// The walk is depth first in child order; groups are descended and other track types are
		// left out. An empty root gives an empty array.
		MvTrack_Group group = scene.getRootTrack();

		ArrayList<IMvTrack> list = new ArrayList<IMvTrack>();
		collectTracksInto(group, list);
		return list.toArray(new IMvTrack[0]);
		
	}
	
	/**
	 * 指定されたフォルダ下のすべてのLive2Dトラックを収集します。
	 * @param group
	 * @param list
	 */
	private static void collectTracksInto(MvTrack_Group group, ArrayList list)
	{
		// Group tracks found at any depth are searched recursively; only MvTrack_Live2DModel
		// instances are added to the list.
		IMvTrack[] tracks = group.getChildren();
		for(int i = 0; i < tracks.length; ++i)
		{
			if(tracks[i] instanceof MvTrack_Live2DModel)
			{
				list.add(tracks[i]);
			}
			else if(tracks[i] instanceof MvTrack_Group)
			{
				// フォルダだったら内部も収集
				collectTracksInto((MvTrack_Group)tracks[i], list);
			}
		}
	}
	
	/**
	 * ファイルにモーション情報をダンプします。
	 * @param options
	 * @param scene
	 * @param track
	 * @param canvas
	 * @param file
	 * @param progress
	 */
	public void dumpMotionFile(MotionDataOptions options,MvScene scene,IMvTrack track,ImageCanvas canvas, File file, ProgressHandler progress)
	{
		// I/O, out-of-memory and other failures each show a dialog. The partly written temporary
		// file is left in place on failure.
		try
		{
			progress = Progress.nullToNullProgressHandler(progress);
			// Nothing is written when editing is not allowed.
			if(!AnimeAppModel.canEdit(this.app, ModelLimitChecker.titleKeyB)){ return; }
			
			
			progress.setStep(22,Translator.tr2("CUBI-0023"), true); //max
				
			
			
			//--------------------------------------------------
			// ファイルを生成
			//--------------------------------------------------
			File exportDirectFile = FileUtil.createTempFile(file, true);
			// Output goes to a temporary file first and is moved onto the target only at the end.
			progress.advance(1);
			
			// メモリリーク防止のために定期的に実行
			System.gc();

			progress.advance(1);
			
			
			//--------------------------------------------------
			// プロパティをコピー
			//--------------------------------------------------
			MvMovieInfo info = scene.getMovieInfo();
			// The motion index from the options becomes the MotionData model id.
			int modelID = options.getMotionIndex();
			// The range is inclusive: either the workspace bounds or 0..duration-1.
			int start = options.getWorkspace() ? info.getWorkspaceStart() : 0;
			int end = options.getWorkspace() ? info.getWorkspaceEnd(true) : (info.getDuration() - 1);
			ParamOutputType paramType = options.getParamOutputType();
			PartsVisibleType partsType = options.getPartsVisibleType();
			
			
			
			// For example, start 10 and end 39 give 30 frames, one value slot per frame.
			int totalFrames = end - start + 1;
			
			// フレーム分を準備
			progress.advance(2);
			
			//--------------------------------------------------
			// 各フレームでパラメータ値を読み込み
			//--------------------------------------------------
			System.out.printf("------------ dump list -----------\t\t\t\t\t@@L2DAnimeAppCtrl_output\n");
			
		
			// Fade times come from the movie info as the whole-motion fade in and fade out.
			MotionData m = new MotionData( modelID, totalFrames);
			
			m.setFadeIn(info.getFadeInMSec());
			m.setFadeOut(info.getFadeOutMSec());
			
			
			//--------------------------------------------------
			// パラメータを収集（パラメータ値の領域も準備）
			//--------------------------------------------------
			LinkedHashMap<ID.Param,double[]> params = new LinkedHashMap<ID.Param,double[]>();
			// The two maps share keys: per-frame value arrays and the attribute that owns each
			// parameter. Insertion order decides the order in which curves are written.
			LinkedHashMap<ID.Param,IMvAttr> attrs = new LinkedHashMap<ID.Param,IMvAttr>();
			collectParamAttrs(track,totalFrames,params,attrs);
			
			
			//--------------------------------------------------
			// フェードイン・フェードアウト
			//--------------------------------------------------
			for(ID.Param key: params.keySet())
			{
				// collectParamAttrs puts every key into both maps, so a lookup here always finds
				// an attribute.
				IMvAttr a = attrs.get(key);
				
				// Per-parameter fades are stored as extra one-value curves named "$fadein:" or
				// "$fadeout:" plus the parameter id.
				Integer fadeIn = (Integer)a.getOption("OPTION_KEY_FADE_IN_MSEC");
				Integer fadeOut = (Integer)a.getOption("OPTION_KEY_FADE_OUT_MSEC");
				
				if(fadeIn != null)
				{
					m.addCurve(new CurveSeries("$fadein:"+key.toString(),new double[]{fadeIn.floatValue()}));
				}
				if(fadeOut != null)
				{
					m.addCurve(new CurveSeries("$fadeout:"+key.toString(),new double[]{fadeOut.floatValue()}));
				}
			}
			
			//--------------------------------------------------
			// パラメータの値を事前にすべて読み込む
			//--------------------------------------------------
			Set<ID.Param> keys = params.keySet();

			// 全フレームぶんスキャン
			progress.beginSubtask(12);
			// All parameter values are read frame by frame before any curve is chosen, inside a
			// 12-unit subtask.
			readParamValues(track, progress, start, end, totalFrames, params, keys);
			progress.endSubtask();
			

			//--------------------------------------------------
			// 値を使用するかスキャン
			//--------------------------------------------------
			for(ID.Param key: keys)
			{
				// パラメータ値のリストを取得
				double[] values = params.get(key);
				
				// このパラメータを持つ属性
				IMvAttr targetAttr = attrs.get(key);
				
				
				// A parameter counts as variable only if some frame differs exactly from frame 0.
				boolean isVariable = hasVariation(values);
				
				boolean add = false;
				
				// NONE writes nothing, ALL writes every parameter, VARIABLE only changing ones,
				// KEY only attributes with keyframes, and NOT_SHY only attributes not in shy mode.
				switch(paramType)
				{
				case NONE:
					add = false;
					break;
				case ALL:
					add = true;
					break;
				case VARIABLE:
					add = isVariable;
					break;
				case KEY:
				{
					if(targetAttr != null && targetAttr.getKeyFrames().length > 0)
					{add = true;}
				}
					break;
				case NOT_SHY:
				{
					if(targetAttr != null && !targetAttr.getShyMode())
					{add = true;}
				}
					break;
				}
				

					
				if(add)
				{
					// 変動がなければ先頭の値のみ
					double[] curveValues = values;
					// A constant series is shrunk to its first value. For example, [0.5, 0.5, 0.5]
					// is written as [0.5].
					if(isVariable == false)
					{
						curveValues = new double[]{values[0]};
					}

					CurveSeries curve = new CurveSeries(key.toString(),curveValues);
					
					m.addCurve(curve);
				}
				
			}
			
			
			
			//--------------------------------------------------
			// パーツ開閉のキーフレームを取得
			//--------------------------------------------------
			if(track instanceof MvTrack_Live2DModel)
			{
				// Visibility curves are only produced for MvTrack_Live2DModel tracks.
				MvTrack_Live2DModel l2dtrack = (MvTrack_Live2DModel)track;

				IMvAttr[] visibleAttrs = l2dtrack.getPartsVisibleEffect().getAttrs();
				
				
				// 各属性から表示制御属性を取得
				for(int j = 0; j < visibleAttrs.length; ++j)
				{
					
					if(visibleAttrs[j] instanceof MvAttrI)
					{
						MvAttrI attr = (MvAttrI)visibleAttrs[j];
						
						// The parts id becomes part of the curve name "VISIBLE:" plus the id.
						IDa.PartsData id=(IDa.PartsData)attr.getOption("KEY_PARTS_VISIBLE_ID");
						
						
						//--------------------------------------------------
						// 全フレームぶんをスキャン
						//--------------------------------------------------
						boolean[] fs = new boolean[end - start +1];
						// Each scene frame is mapped to the track's own frame index, then the
						// value is rounded at 0.5 and non-zero means visible. For example, 0.4 is
						// hidden and 0.6 is visible.
						for(int absFrameValue = start; absFrameValue <= end; ++absFrameValue)
						{
							FrameTime time = new FrameTime(absFrameValue);
							
							// 表示値取得
							int framidx = l2dtrack.getFrameIndex(time);
							int partsVisibleVal =(int)( attr.getValue(framidx) + 0.5);
							fs[absFrameValue - start] = partsVisibleVal != 0;
						}
						
						boolean isVariable = false;
						// Frame 0 is the reference, so the range needs at least one frame.
						boolean isFirst = fs[0];
						
						for(int i = 1; i < fs.length; ++i)
						{
							if(isFirst != fs[i])
							{
								isVariable = true;
								break;
							}
						}
						
						
						//--------------------------------------------------
						// 出力するかどうかの判定
						//--------------------------------------------------
						boolean add = false;
						// The same selection rules as for parameters are applied to each
						// visibility attribute.
						switch(partsType)
						{
						case NONE:
							add = false;
							break;
						case ALL:
							add = true;
							break;
						case VARIABLE:
							add = isVariable;
							break;
						case KEY:
						{
							if(attr != null && attr.getKeyFrames().length > 0)
							{add = true;}
						}
							break;
						case NOT_SHY:
						{
							if(attr != null && !attr.getShyMode())
							{add = true;}
						}
							break;
						}
						
						if(add)
						{
							// A visibility that never changes is written as a single 1.0 or 0.0.
							int len2 = isVariable ? fs.length : 1; 
							double[] values = new double[len2];
							for(int k = 0; k < len2; ++k)
							{
								values[k] = fs[k] ? 1.0 : 0.0;
							}
							
							m.addCurve(new CurveSeries("VISIBLE:"+id,values));
						}
					}
				}
			}
			
			//--------------------------------------------------
			// レイアウトを出力
			//--------------------------------------------------
			if(track instanceof MvTrack_Live2DModel)
			{
				MvTrack_Live2DModel l2dtrack = (MvTrack_Live2DModel)track;

				// Layout curves are read from the track's default visual effect, by sampling its
				// attributes per frame.
				MvEffect_VisualDefault vis = l2dtrack.getVisualEffect();
				
				if(options.getOutputMove())
				{
					// 移動
					MvAttrPt pt = (MvAttrPt)vis.getAttr(EffectAttrIds.positionId);
					double[] xs = new double[end - start +1];
					double[] ys = new double[end - start +1];
					for(int absFrameValue = start; absFrameValue <= end; ++absFrameValue)
					{
						FrameTime time = new FrameTime(absFrameValue);
						
						// 移動値取得
						int framidx = l2dtrack.getFrameIndex(time);
						// The position is read at the track-local frame index, just as visibility
						// is.
						Point2 p = pt.getPoint(framidx);
						xs[absFrameValue - start] = p.x;
						ys[absFrameValue - start] = p.y;
					}
					
					// If either coordinate changes on any frame, both X and Y are written in full;
					// otherwise each is written as one value.
					boolean move = false;
					double fx = xs[0];
					double fy = ys[0];
					
					for(int i = 1; i < xs.length; ++i)
					{
						if(fx != xs[i]
						   || fy != ys[i]
						)
						{
							move = true;
							break;
						}
					}
					
					int len2 = move ? xs.length : 1; 
					double[] xs2 = new double[len2];
					double[] ys2 = new double[len2];
					for(int k = 0; k < len2; ++k)
					{
						xs2[k] = xs[k];
						ys2[k] = ys[k];
					}
					CurveSeries xc = new CurveSeries("LAYOUT:X",xs2);
					CurveSeries yc = new CurveSeries("LAYOUT:Y",ys2);
					m.addCurve(xc);
					m.addCurve(yc);
				}
				
				
				
				// Scale attributes hold percentages and are written as factors, so 150 becomes
				// 1.5.
				if(options.getOutputScale())
				{
					// 拡大率
					MvAttrF scaleXAttr = (MvAttrF)vis.getAttr(EffectAttrIds.scaleXId);
					MvAttrF scaleYAttr = (MvAttrF)vis.getAttr(EffectAttrIds.scaleYId);
	
					double[] xs = new double[end - start +1];
					double[] ys = new double[end - start +1];
					for(int absFrameValue = start; absFrameValue <= end; ++absFrameValue)
					{
						FrameTime time = new FrameTime(absFrameValue);
						// 拡大率の値取得
						int framidx = l2dtrack.getFrameIndex(time);
						xs[absFrameValue - start] = scaleXAttr.getValue(framidx)/100.0;
						ys[absFrameValue - start] = scaleYAttr.getValue(framidx)/100.0;
					}
					
					// One shared flag decides both axes: if either axis changes, SCALE_X and
					// SCALE_Y are both written at full length.
					boolean scale = false;
					double fx = xs[0];
					double fy = ys[0];
					
					for(int i = 1; i < xs.length; ++i)
					{
						if(fx != xs[i]
						   ||fy != ys[i]
						)
						{
							scale = true;
							break;
						}
					}
					
					{
						int len2 = scale ? xs.length : 1; 
						double[] xs2 = new double[len2];
						for(int k = 0; k < len2; ++k)
						{
							xs2[k] = xs[k];
						}
						m.addCurve(new CurveSeries("LAYOUT:SCALE_X",xs2));
					}
					
					{
						int len2 = scale ? ys.length : 1; 
						double[] ys2 = new double[len2];
						for(int k = 0; k < len2; ++k)
						{
							ys2[k] = ys[k];
						}
						m.addCurve(new CurveSeries("LAYOUT:SCALE_Y",ys2));
					}
				}
			}
			
			
			
			// The options decide between text and binary output, and both are written to the
			// temporary file.
			if(options.getOutputTypeText())
			{
				FileUtil.writeText(exportDirectFile, m.toText());
			}
			else
			{
				// バイナリ型式
				FileUtil.writeBytes(exportDirectFile, m.toBytes(true));
			}
			
			progress.advance(5);
			
			
			progress.beginSubtask(1);
			
			// The temporary file replaces the target only after the write has succeeded.
			FileUtil.moveFile(exportDirectFile, file);

			progress.endSubtask();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0036"));
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0029"));
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),Translator.tr2("CUBI-0044")+e.getMessage());
		}
		finally
		{
			progress.reset();
		}
		
	}
	
	/**
	 * @param values
	 * @return 値に変動があればtrue、なければfalse.
	 */
	private boolean hasVariation(double[] values)
	{
		// Values are compared exactly against the first one, so a single value gives false. The
		// array needs at least one element.
		double f = values[0];
		boolean isVariable = false;
		for(int i = 1; i < values.length; ++i)
		{
			if(f != values[i] )
			{
				isVariable = true;
				break;
			}
		}
		return isVariable;
	}
	
	/**
	 * フレーム毎にパラメータ値の実際の値を読み込みます。
	 * @param track
	 * @param ps
	 * @param start 開始frame
	 * @param end 終了frame(最後を含む)
	 * @param totalFrames 全フレーム数
	 * @param params
	 * @param keys
	 */
	private void readParamValues(IMvTrack track, ProgressHandler ps, int start, int end, int totalFrames, LinkedHashMap<ID.Param,double[]> params, Set keys)
	{
		// One progress step per frame, plus one initial advance.
		ps.setStep(totalFrames,Translator.tr2("CUBI-0027"), true); //max
		ps.advance( 1);
		
		//----- フレームの数だけ -----
		for(int absFrameValue = start; absFrameValue <= end; ++absFrameValue)
		{
			FrameTime time = new FrameTime(absFrameValue);
			
			
			//----- Live2Dなら値を読み取り -----
			if(track instanceof MvTrack_Live2DModel)
			{
				// Values are read only for MvTrack_Live2DModel tracks; for other tracks every slot
				// keeps its initial 0.
				ModelDrawContext param = ((MvTrack_Live2DModel)track).getDrawContext(time);
				
				
				for(ID.Param key : (Set<ID.Param>)keys)
				{
					IParam targetVal = param.get(key);
					double[] values = params.get(key);

					if(targetVal instanceof ParamDouble)
					{
						// Only ParamDouble values are stored, using their first component, at
						// offset frame - start. Other parameter types leave 0.
						values[absFrameValue - start] = ((ParamDouble)targetVal).getValue(0);	
					}
					
				}
			}
			
			
			ps.advance(1);  // 1:ステップ更新
			
		}
		// The step display is reset after the scan; the caller ends the subtask.
		ps.reset();

	}
	
	/**
	 * パラメータIDごとに属性と、フレーム毎の値の入れ物（0で初期化）を収集します。
	 * @param track
	 * @param totalFrames
	 * @param params
	 * @param attrs
	 */
	private void collectParamAttrs(IMvTrack track,int totalFrames,LinkedHashMap<ID.Param,double[]> params,LinkedHashMap<ID.Param,IMvAttr> attrs)
	{
		// Every attribute of every effect is checked for a KEY_PARAM_ID option. If the same id
		// appears twice, the later attribute replaces the earlier one in attrs but keeps its
		// original position, and the value array created the first time is reused.
		IMvEffect[] effects = track.getEffectManager().getEffects();
		for(int i = 0; i < effects.length; ++i)
		{
			
			IMvAttr[] effectAttrs = effects[i].getAttrs();
			for(int n = 0; n < effectAttrs.length; ++n)
			{
					
				// このエフェクトにあるパラメータ値を検索
				ID.Param param =(ID.Param) effectAttrs[n].getOption("KEY_PARAM_ID");
				
				if(param != null)
				{
					attrs.put(param, effectAttrs[n]);
					
					//----- 入れ物をつくる -----
					double[] values = params.get(param);
					if(values == null)
					{
						params.put(param, values=new double[totalFrames]);
					}
				}

				
			}
		}
	}



	/**
	 * サポートしません。
	 * 
	 * @param repFile
	 */
	public void showNotSupported(File repFile)
	{
		// Shows the same translated message whatever file is passed.
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
				Translator.tr2("CUBI-0045") );
	}

	
	/**
	 * モーションファイルの値を選択トラックの属性に読み込みます。
	 * @param mtnSettFile
	 */
	public void importMotionSettings(File mtnSettFile)
	{
		try
		{
			// With no current document the import stops after printing a message.
			L2DAnimeDoc doc=app.getCurrentDoc2();
			if(doc == null)
			{
				System.out.println("no current document");
				return;
			}

			MvScene scene=doc.getScene();
			
			IMvTrack targetTrack = null;
			
			//--------------------------------------------------
			// 選択トラックを取得
			//--------------------------------------------------
			ResizeTool tool = (ResizeTool)doc.getModel().getState(ResizeTool.layerSelector);
			IMvTrack[] selectedTracks = tool.getTracks();
			
			// The target is chosen by the same rules as in saveSingleTrackMotion: a single
			// selection, or else the sole unlocked child of the root.
			if(selectedTracks.length == 1)
			{
				targetTrack = selectedTracks[0];
			}
			else if(selectedTracks.length > 1)
			{
				JOptionPane.showMessageDialog(
						GuiUtils.getActiveWindow(),
						Translator.tr2("CUBI-0039") );
				return;
			}
			else // if (0==selectedTracks.length)
			{
				/*
				 * 選択トラックが無い場合に、コンポジション直下にトラックが１つだけあれば
				 * その１つを対象のトラックとします。ロックされている場合、対象なし
				 * とみなします。
				 */
				MvTrack_Group root = doc.getScene().getRootTrack();
				if(root.getChildCount() == 1
						&& root.getChild(0).isLocked() == false)
				{
					targetTrack = root.getChild(0);
				}
				else
				{
					if(root.getChildCount() > 0)
					{	
						JOptionPane.showMessageDialog(
							GuiUtils.getActiveWindow(),
							Translator.tr2("CUBI-0039") );
					}
					else
					{
						JOptionPane.showMessageDialog(
								GuiUtils.getActiveWindow(),
								Translator.tr2("CUBI-0040") );
					}
					return;
				}
			}
			
			// Only MvTrack_Live2DModel tracks can receive values; any other track gets a formatted
			// message.
			if(!(targetTrack instanceof MvTrack_Live2DModel))
			{
				JOptionPane.showMessageDialog(
						GuiUtils.getActiveWindow(),
						String.format(Translator.tr2("CUBI-1542"), targetTrack) );
				return;
			}
			
			MvTrack_Live2DModel model = (MvTrack_Live2DModel) targetTrack;
			
			String text = PathTemplate.readText(mtnSettFile.toURI().toURL());

			// Each line looks like name=v1,v2,... and values are parsed as doubles, so "A=0,
			// 0.5,1" gives [0.0, 0.5, 1.0]. Lines with no '=' after the first character, or with
			// more than one '=', are skipped. A later line with the same name replaces an earlier
			// one.
			String[] lines = text.split("\n");
			
			HashMap<String,double[]> paramMap = new HashMap<String,double[]>();
			
			for(int lIdx = 0; lIdx < lines.length; ++lIdx)
			{
				String line = lines[lIdx];
				
				if(line.indexOf('=')<=0)
				{ continue; }
				
				String[] splitted = line.split("=");
				
				if(splitted == null
						|| splitted.length != 2)
				{ continue; }
				
				String param = splitted[0].trim();
				String[] valueTexts = splitted[1].split(",");
				
				double[] values = new double[valueTexts.length];
				for(int i = 0; i < values.length; ++i)
				{
					values[i] = Double.parseDouble(valueTexts[i].trim());
				}
				paramMap.put(param,values);
			}
			
			
			
			//----- ダイアログを表示 -----
			MtnImportController mtnImporter = new MtnImportController();
			
			// The dialog's settings receive the parsed map and the model before it opens, so they
			// can list the matching attributes.
			MtnImportSetting settings = mtnImporter.getSetting();
			settings.setParamMap(paramMap);
			settings.setModel(model);
			
			// False means the dialog was cancelled; nothing has been changed yet.
			if(!mtnImporter.showDialog(app.getDocController()))
			{
				return;
			}
			
			ArrayList<MvAttrF> attrs = mtnImporter.getSetting().getSelectedAttrs();

			// The threshold is a percentage, so 5 becomes 0.05.
			double thresh = settings.getThreshold() * 0.01;
			boolean atcaret = settings.isInsertAtCursorPos();
			
			// All attribute changes are collected into one compound edit, so a single undo reverts
			// the whole import.
			CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-1543"));
			
			// 最長の値の数
			int longestLen = 0;
			
			int baseFrame;
			
			MvCaretSelection sel = doc.getCaretSelection();
			
			// Values are placed from the caret frame or from frame 0, converted to the track's
			// frame index on each pass.
			FrameTime startTime = atcaret ? sel.createSnapshot() : new FrameTime(0);
			
			for(int i = 0; i < attrs.size(); ++i)
			{
				//--------------------------------------------------
				// 属性に値設定
				//--------------------------------------------------
				baseFrame = model.getFrameIndex(startTime);
				
				MvAttrF attr = attrs.get(i);
				
				// Null entries in the selected list are skipped.
				if(attr == null)
				{
					continue;
				}
				
				// A copy of the untouched attribute is kept so the swap edit can restore it.
				MvAttrF beforeAttr=(MvAttrF)attr.copy();
				
				// Values are matched by the parameter id's string form against the names read from
				// the file.
				ID.Param keyId = (ID.Param)attr.getOption("KEY_PARAM_ID");
				
				// mtnfileのパラメータ値
				double[] vals = paramMap.get(keyId.toString());
				
				if(longestLen < vals.length)
				{
					longestLen = vals.length;
				}

				// 最終的にセットするkeyFlagsを作成する
				boolean[] keyFlags = null;
				
				// 全読みの場合は、
				// thresh = 0.0なので、ここには来ない
				if(0.0 < thresh)
				{
					// With a positive threshold and more than 3 values, only existing keys inside
					// the imported span are deleted and only frames picked by findKeyFlags become
					// keys. Otherwise all keys are cleared and every value is set. For example,
					// base frame 10 and 2 values give keys at frames 10 and 11.
					if(vals.length > 3)
					{
						keyFlags = SequenceUtil.findKeyFlags(vals, thresh);

						// キーをすべて削除
						for(int j = 0; j < vals.length; ++j)
						{
							attr.deleteKey(baseFrame + j);
						}
						
						for(int j = 0; j < vals.length; ++j)
						{
							if(keyFlags[j])
							{
								attr.setValue(baseFrame + j, vals[j]);
							}
						}
						
					}
					// 3フレーム以下は全部読む
					else
					{
						// キーをすべて削除
						attr.resetValues();

						for(int j = 0; j < vals.length; ++j)
						{
							attr.setValue(baseFrame + j, vals[j]);
						}
					}
				}
				// 全読み
				else
				{
					// キーをすべて削除
					attr.resetValues();
					
					for(int j = 0; j < vals.length; ++j)
					{
						attr.setValue(baseFrame + j, vals[j]);
					}
				}

				
				
				// Each changed attribute is recorded as a swap between its new state and the saved
				// copy.
				edit.addEdit(new AttrSwapEdit(attr,beforeAttr));
				
			}
			
			// The selection is saved into the undo history before and after the caret is moved.
			doc.getUndoManager().addEdit(edit);
			
			
			
			doc.getUndoManager().saveUndoSelection(edit);
			
			
			// キャレットの位置も変更
			sel.setPos(startTime.getFrame());
			// The caret moves to the start frame of the import and the selection is cleared.
			sel.clear();
			
			// undoPointをセット
			doc.getUndoManager().saveUndoSelection(edit);
			// A SceneModeListener for this scene is attached to the compound edit.
			edit.addListener(new SceneModeListener(this,scene));
			
			// 変更フラグ変更
			scene.fireSceneChanged(this, scene,
					4 , false);
			
			// 表示を更新
			app.getCleaner().cleanCache();
			// Cache and undo cleanup run after the scene-changed event has been fired.
			app.getCleaner().cleanUndo();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Parse errors, including malformed numbers, end here with the exception text shown in
			// a dialog.
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0046")+e.toString());
		}
		
	}



	/**
	 * 設定ダイアログを表示します。
	 */
	public void showSettingsDialog()
	{
		// Opens a MtnConverter dialog on the default frame.
		MtnConverter ctrl = new MtnConverter();
		ctrl.showDialog(GuiUtils.getDefaultFrame());
	}


	/**
	 * 検査例外を宣言なしでそのまま送出します。
	 * @param thrown
	 * @return
	 * @throws T
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Because of erasure the cast to T does nothing at run time, so the original throwable
		// leaves unchanged while callers need not declare checked exceptions. The method never
		// returns normally; its RuntimeException return type only lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
	
}
