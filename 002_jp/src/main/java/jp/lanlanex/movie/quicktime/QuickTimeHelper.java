/*
 * Static helpers for QuickTime for Java. They cover one-time session startup, a cached
 * availability probe, and opening movie files as QuickTimeMovie wrappers with an optional decoded
 * sound source. They also convert paths on Windows, offer to copy files whose paths have multibyte
 * characters, provide a fallback movie loaded on first use, and save and restore exporter
 * settings. The state they share is held in the static fields initialized, qtStatus and
 * defaultMovie. openMovie calls initialize itself, so callers need not open a session first.
 */
package jp.lanlanex.movie.quicktime;

import i18n.MovieText;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.media.javaSound.SoundFile;
import jp.lanlanex.movie.media.quicktime.QuickTimeMovie;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.UrlUtil;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;

/**
 * <h2>
 * クイックタイム支援関係のヘルパクラスです。
 * </h2>
 */
public class QuickTimeHelper {

	private static final String installMessage = MovieText.getText("MOVI-0040")
			+ MovieText.getText("MOVI-0041")
			+ MovieText.getText("MOVI-0042");

	private static final String downloadMessage = MovieText.getText("MOVI-0043")
			+ MovieText.getText("MOVI-0044");
	private static final String updateMessage = MovieText.getText("MOVI-0045")
			+ MovieText.getText("MOVI-0046");

	private static final String restartMessage = MovieText.getText("MOVI-0047") + updateMessage;

	/**
	 * Set to true before the session is opened, so a second call does not open it again even if
	 * the first open threw.
	 */
	private static boolean initialized = false;

	/** -1:未チェック、0:使用不能、1:使用可能 */
	static int qtStatus = -1;

	/**
	 * 指定エラーコードを文字列に変換します。
	 * @param code
	 */
	public static String errorName(int code){

		// Only this code has a specific name; any other becomes a generic text, e.g. -2048 gives
		// "QuickTime Error (-2048)".
		if(code == -8961){
			return "Not supported codec(Compression)";
		}

		return "QuickTime Error (" + code + ")";
	}

	public static String errorDescription(int code){

		if(code == -8961){
			return MovieText.getText("MOVI-0048") ;
		}

		// Unknown codes give an empty description, so the dialog in showError shows only the name
		// for them.
		return "";
	}

	/**
	 * Relative paths, resolved against the working directory.
	 */
	static File[] sampleMovies = new File[]{

		new File("../cn_samples/data/movie/" + "M11_008.mov"),
		new File("../cn_samples/data/movie/" + "M11_043.mov"),
		new File("../cn_samples/data/movie/" + "alpha.mov"),
		new File("../cn_samples/data/movie/" + "sample.mov"),
		new File("../cn_samples/data/movie/" + "rina_small.mov"),
		new File("../cn_samples/data/movie/" + "videotrack.mov"),
	};

	static File[] sampleSounds = new File[]{

		new File("../cn_samples/data/sound/" + "yuki_thanks.mov"),
		new File("../cn_samples/data/sound/" + "yuki_voice.mp3"),
		new File("../cn_samples/data/sound/" + "OMT003_03B008.wav"),
		new File("../cn_samples/data/sound/" + "pinpon.wav"),
	};


	/**
	 * ムービーファイルを読み込めるようにQTFileオブジェクトへ変換します。
	 * Windowsでは、Shift_JISで増えるバイト数分だけパスの末尾に'_'を付けた上でQTFileを生成します。
	 * @param file
	 * @throws IOException
	 */
	public static QTFile toQTFile(File file) throws IOException{

		// On Windows the canonical path gets one '_' for each extra byte that Shift_JIS encoding
		// adds: three two-byte characters add three underscores.
		if(Platform.isWindows()){

			String name = file.getCanonicalPath();

			int sjisLength = name.getBytes("Shift_JIS").length;

			int substrs = sjisLength - name.length();

			for(int i = 0; i < substrs; i++)
				name += "_";

			return new quicktime.io.QTFile(name);

		}else{
			// Other platforms pass the File unchanged.
			return new quicktime.io.QTFile(file);
		}

	}

	/**
	 * パスにマルチバイト文字が含まれているかどうかを確認します。
	 * @param file
	 */
	public static boolean hasNonAsciiPath(File file){
		String path = file.getAbsolutePath();
		// Compares the byte count in the platform default charset with the char count, so the
		// result depends on that charset.
		if(path.getBytes().length != path.length()){
			return true;
		}
		return false;
	}

	/**
	 * QuickTimeを初期化します。
	 * @throws QTException
	 */
	public synchronized static void initialize() throws QTException{
		// synchronized together with the flag means only the first caller opens the session.
		if(!initialized){
			initialized = true;
			quicktime.QTSession.open();
			System.out.println("init Quicktime");
		}
	}

	/**
	 * QuickTimeが使用可能かどうかを取得します。
	 * 存在しない環境ではUnsatisfiedLinkErrorが発生します。
	 * このメソッドでこのエラーを捕捉します。
	 */
	static boolean isAvailable(){

		//計算済みの場合
		if(qtStatus != -1){
			// Returns the cached result, so the native probe runs at most once per state change
			// from -1.
			if(qtStatus == 1)
				return true;
			else
				return false;
		}


		try {
			// Opens and closes a session only to probe; missing native libraries show up as
			// UnsatisfiedLinkError.
			QTSession.open();

			System.out.printf("QuickTime Version : %s \n", QTSession.getMajorVersion());

			QTSession.close();
			qtStatus = 1;
			return true;
		} catch (UnsatisfiedLinkError e){
			System.err.println("Failed to link Qt library.");
			qtStatus = 0;
			return false;
		} catch (Throwable e){
			e.printStackTrace();
			qtStatus = 0;
			return false;
		}
	}


	public static QuickTimeMovie openMovie(File file) throws Exception, FileNotFoundException{

		// A null or missing file fails before any QuickTime work.
		if(file == null || !file.exists())
			throw new FileNotFoundException("file : " + file);

		initialize();

		// Uses new QTFile directly here, not toQTFile.
		OpenMovieFile openMovieFile = OpenMovieFile.asRead(new QTFile(file));
		Movie movie;
		try {
			movie = Movie.fromFile(openMovieFile);
		} finally {
			// The file is closed whether or not loading the movie succeeded.
			openMovieFile.close();
		}
		jp.lanlanex.movie.media.quicktime.QuickTimeMovie qtMovie
			= new jp.lanlanex.movie.media.quicktime.QuickTimeMovie(movie);

		{
			// The sound source is optional: any failure is printed and the movie is returned
			// without one, which makes MovieSoundLevel.analyze use its controller path.
			try {
				Profiler.start("load java sound @UtQuickTime2");
				SoundFile soundFile = SoundFile.create(file.toURI().toURL());
				if(soundFile != null){
					qtMovie.setSource(soundFile);
				}
				Profiler.lap("load java sound @UtQuickTime2");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return qtMovie;

	}

	/**
	 * パスにマルチバイト文字が含まれる場合は、確認の上で指定フォルダへコピーしコピー先を返します。
	 * コピーしなかった場合や失敗した場合はnullを、それ以外の場合は元のファイルを返します。
	 */
	public static File confirmCopy(Window window, File dir, File file){

		// Mac never copies; elsewhere a copy is offered only for paths with multibyte characters.
		if(!Platform.isMac() && hasNonAsciiPath(file)){

			File f = new File(dir, "copy." + FileUtil.getExtension(file));
			// The target is named "copy." plus the original extension, then passed through
			// FileUtil.uniqueFile.
			f = FileUtil.uniqueFile(f);

			if(JOptionPane.showConfirmDialog(
					window,
					MovieText.getText("MOVI-0056") + MovieText.getText("MOVI-0057") + MovieText.getText("MOVI-0058") +
					file.getAbsolutePath() + MovieText.getText("MOVI-0059") + f.getAbsolutePath() + "\n.",
					MovieText.getText("MOVI-0049"),
					JOptionPane.YES_NO_OPTION)
					== JOptionPane.YES_OPTION){

				// Stays empty when the copy returns false without throwing.
				String message = "";
				try {
					boolean success = FileUtil.copyFile(file, f,
							false);
					if(success){
						return f;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					message = e1.getLocalizedMessage();
				}
				JOptionPane.showMessageDialog(window,
						MovieText.getText("MOVI-0060") + message);
				// Both a failed copy and a declined dialog return null; the original file is
				// returned only when no copy was needed.
				return null;
			}else{
				return null;
			}
		}else{
			return file;
		}
	}

	static MediaPlayer defaultMovie = null;

	public static MediaPlayer getDefaultMovie(){

		// The movie is cached after the first successful load.
		if(defaultMovie != null)
			return (QuickTimeMovie)defaultMovie;

		//読み込み失敗時は指定のムービーが登録されます。
		try{

			//テンポラリ用フォルダにデフォルト動画がない場合はリソースから展開
			File tmp = CacheManager.getInstance().getTmpFolder();
			File file = new File(tmp, "movie_file_not_found.mov");
			if(!file.exists()){
				// The bundled resource is written to the temp folder only when it is not already
				// there.
				UrlUtil.saveTo(UrlUtil.getResourceUrl(QuickTimeHelper.class, "movie_file_not_found.mov"), file);
			}

			defaultMovie = openMovie(file);
			return defaultMovie;

		}catch(Exception e){

			e.printStackTrace();

			//基本ないけど、fileが無しとかだと身もふたもない。
			try {
				// This empty movie is not cached, so each later call tries loading the file again.
				return new QuickTimeMovie();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

		}

	}


	/**
	 * 基本保存パターンのファイルをエクスポータにセットします。
	 * @param exporter
	 */
	public static void loadDefaultSettings(MovieExporter exporter){

		// Reads a bundled settings resource into an AtomContainer and applies it to the exporter;
		// failures are only printed and the exporter is left as it was.
		try {
			byte[] data = UrlUtil.readBytes(
					UrlUtil.getResourceUrl(QuickTimeHelper.class, "codec_setting_animation.dat"));
			AtomContainer atom = AtomContainer.fromQTHandle(new QTHandle(data));
			exporter.setExportSettingsFromAtomContainer(atom);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void loadAviSettings(MovieExporter exporter){
		// Same steps as loadDefaultSettings, using the AVI settings resource.
		try {
			byte[] data = UrlUtil.readBytes(
					UrlUtil.getResourceUrl(QuickTimeHelper.class, "codec_setting_avi_default.dat"));
			AtomContainer atom = AtomContainer.fromQTHandle(new QTHandle(data));
			exporter.setExportSettingsFromAtomContainer(atom);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void saveSettings(MovieExporter exporter, String extension){

		try {
			// null becomes "" and the extension is lower-cased, so "MOV" is stored under
			// "qtSetting2_mov".
			if(extension == null)
				extension = "";
			extension = extension.toLowerCase();

			byte[] data = exporter.getExportSettingsFromAtomContainer().getBytes();
			SettingsStore.putObject("jp.lanlanex.movie.quicktime.UtQuickTime2", "qtSetting2_" + extension, data);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public static void restoreSettings(MovieExporter exporter, String extension){

		try {
			// The extension is used exactly as given, so callers must pass the lower-case form
			// that saveSettings stores.
			byte[] data = (byte[])SettingsStore.getObject("jp.lanlanex.movie.quicktime.UtQuickTime2", "qtSetting2_" + extension);
			if(data != null){
				exporter.setExportSettingsFromAtomContainer(AtomContainer.fromQTHandle(new QTHandle(data)));
			}else if("avi".equals(extension)){
				loadAviSettings(exporter);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
