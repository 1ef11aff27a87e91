/*
 * Static QuickTime helpers: a cached availability probe, a once-only session start, and movie
 * loading with an attached Java Sound source. They also copy media files whose paths are rejected,
 * supply a fallback placeholder movie, and apply exporter settings from bundled blobs or from
 * values stored per file extension. checkQuickTime feeds QuickTimeCheck.isQuickTimeAvailable,
 * which getDefaultMovie consults before it touches QuickTime. The exporter helpers catch Throwable
 * and only print it, leaving the exporter as it was. loadMovie and createQTFile instead pass the
 * original throwable on through sneakyThrow.
 */
package jp.lanlanex.movie.quicktime;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;

import javax.swing.JOptionPane;

import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.javasound.JavaSoundFile;
import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtURL;

import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.util.QTHandle;

import resources.MovieLibRes;
import a.MovieStrings;

public class QuickTimeSupport {
	/**
	 * Cached probe result: -1 until checkQuickTime runs, then 1 when a session could be opened and
	 * 0 when it could not.
	 */
	static int quickTimeStatus = -1;
	/**
	 * These paths are relative, so they resolve against the process working directory.
	 */
	static File[] sampleMovieFiles = {
			new File("../cn_samples/data/movie/M11_008.mov"),
			new File("../cn_samples/data/movie/M11_043.mov"),
			new File("../cn_samples/data/movie/alpha.mov"),
			new File("../cn_samples/data/movie/sample.mov"),
			new File("../cn_samples/data/movie/clip_small.mov"),
			new File("../cn_samples/data/movie/videotrack.mov"), };
	static File[] sampleSoundFiles = {
			new File("../cn_samples/data/sound/actor_thanks.mov"),
			new File("../cn_samples/data/sound/actor_voice.mp3"),
			new File("../cn_samples/data/sound/OMT003_03B008.wav"),
			new File("../cn_samples/data/sound/pinpon.wav"), };
	/** *****************************************************************
	 * init QuickTime, etc
	 * *****************************************************************
	 */

	public static String describeError(int errorCode) {
		// Code -8961 gets the codec text; any other code is shown with its number, for example -43
		// becomes "QuickTime Error (-43)".
		if (errorCode == -8961) {
			return "Not supported codec(Compression)";
		} else {
			return "QuickTime Error (" + errorCode + ")";
		}
	}

	public static String describeErrorDetail(int errorCode) {
		// Only -8961 has a detail text; for other codes the empty string leaves the QuickTimeCheck
		// dialog ending in two line breaks.
		if (errorCode == -8961) {
			return MovieStrings.lookup("MOVI-0048");
		} else {
			return "";
		}
	}

	public static QTFile createQTFile(File file) {
		if (AppPaths.isWindows()) {
			String path = null;
			try {
				path = file.getCanonicalPath();
				// pad the path by the extra byte count of its Shift_JIS form
				int pad = path.getBytes("Shift_JIS").length - path.length();
				for (int i = 0; i < pad; i++) {
					path += "_";
				}
				return new QTFile(path);
			} catch (Throwable e) {
				// Any failure, such as an unsupported encoding, is rethrown unchanged rather than
				// wrapped.
				throw sneakyThrow(e);
			}
		} else {
			return new QTFile(file);
		}
	}

	private static boolean initialized = false;

	public static synchronized void initQuickTime() {
		if (!initialized) {
			// The flag is set before QTSession.open, so if opening throws, later calls do not try
			// again.
			initialized = true;
			QTSession.open();
			System.out.println("init Quicktime");
		}
	}

	/** Checks once whether the QuickTime library can be used; the result is cached. */
	static boolean checkQuickTime() {
		// The probe opens a session only to read the major version and then closes it; once
		// quickTimeStatus is 0 or 1, later calls return the cached answer without touching
		// QTSession.
		if (quickTimeStatus == -1) {
			try {
				QTSession.open();
				int version = QTSession.getMajorVersion();
				System.out.printf("QuickTime Version : %s \n", version);
				QTSession.close();
				quickTimeStatus = 1;
				return true;
			} catch (UnsatisfiedLinkError e) {
				System.err.println("Failed to link Qt library.");
				quickTimeStatus = 0; // no
				return false;
			} catch (Throwable e) {
				e.printStackTrace();
				quickTimeStatus = 0; // no
				return false;
			}
		}
		if (quickTimeStatus == 1) {
			return true;
		} else {
			return false;
		}
	}

	/** *****************************************************************
	 * load QuickTime file
	 * *****************************************************************
	 */

	public static QuickTimeMovie loadMovie(File file) throws MovieException {
		try {
			// A null or missing file raises FileNotFoundException, which reaches the caller as it
			// is despite the MovieException clause.
			if ((file == null) || !file.exists()) {
				throw new FileNotFoundException("file : " + file);
			}
			initQuickTime(); // load quick time
			QTFile qtFile = new QTFile(file);
			OpenMovieFile omf = OpenMovieFile.asRead(qtFile);
			Movie movie;
			try {
				movie = Movie.fromFile(omf);
			} finally {
				// The open file is closed once the Movie is read, even when reading fails.
				omf.close();
			}
			QuickTimeMovie quickTimeMovie = new QuickTimeMovie(
					movie);
			try {
				PerfTimer.start("load java sound @UtQuickTime2");
				// The same file is also read as Java Sound; a failure here is printed, and the
				// movie is still returned without a sound source.
				JavaSoundFile sound = JavaSoundFile
						.loadFromFile(file);
				if (sound != null) {
					quickTimeMovie.setSource(sound);
				}
				PerfTimer.printElapsed("load java sound @UtQuickTime2");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return quickTimeMovie;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/** Returns the file itself when usable in place, else a copy after asking the user, or null. */
	public static File resolveConflict(Window parent, File baseDir,
			File fileToCopy, ReplaceChoice[] _choice) {
		// When this is true the file is used in place; otherwise a copy with a random prefix in
		// baseDir is proposed, and the user decides.
		if (QuickTimeCheck.isCopyNeeded(fileToCopy)) {
			return fileToCopy;
		} else {
			File qtCopy = makeUniqueFile(baseDir, fileToCopy);
			ReplaceChoice choice = FileReplacePrompt.confirm(parent,
					fileToCopy, qtCopy);
			// _choice is an optional one-slot out parameter, filled before the switch so the
			// caller sees CANCEL or SKIP even when null is returned.
			if ((_choice != null) && (_choice.length == 1)) {
				_choice[0] = choice;
			}
			switch (choice) {
			case REPLACE:
			case REPLACE_ALL:
				return copyFileWithDialog(parent, fileToCopy, qtCopy);
			case CANCEL:
			case SKIP:
			default:
				return null;
			}
		}
	}

	public static File copyFileWithDialog(Window parent, File fileToCopy,
			File qtCopy) {
		String message = "";
		try {
			// A false result and an exception both end in the error dialog, but only an exception
			// adds its message to the text. On success the copy keeps the source's modification
			// time.
			if (FileUtil.copyFile(fileToCopy, qtCopy, false)) {
				qtCopy.setLastModified(fileToCopy.lastModified());
				return qtCopy;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getLocalizedMessage();
		}
		JOptionPane.showMessageDialog(parent,
				MovieStrings.lookup("MOVI-0060") + message);
		return null;
	}

	static Random random = new Random(System.currentTimeMillis());

	/**
	 * Builds a file name in dir with a random prefix.
	 */
	public static File makeUniqueFile(File dir, File src) {
		// %X prints the int as unsigned hex: 255 gives "FF__" and -1 gives "FFFFFFFF__". Names
		// that PathTemplate rejects become "copy" plus the source extension, and toUniqueFile
		// settles any remaining clash.
		String key = String.format("%X__", random.nextInt());
		String name = src.getName();
		String base = PathTemplate.isSafe(name) ? name
				: ("copy" + FileUtil.getExtension(src, true));
		return FileUtil.toUniqueFile(new File(dir, key + base));
	}

	/**
	 * Set by the first getDefaultMovie call that succeeds and returned as is afterwards.
	 */
	static MovieBase cachedDefaultMovie = null;

	public static MovieBase getDefaultMovie() {
		try {
			if (cachedDefaultMovie != null) {
				return cachedDefaultMovie;
			}
			// Without QuickTime an EmptyMovie is cached instead, so QuickTime is never loaded
			// here.
			if (!QuickTimeCheck.isQuickTimeAvailable()) {
				cachedDefaultMovie = new jp.lanlanex.movie.base.clip.EmptyMovie();
				return cachedDefaultMovie;
			}
			File cache = CacheManager.getInstance().getTmpFolder();
			File defaultMovie = new File(cache, "movie_file_not_found.mov");

			// The bundled placeholder is extracted to the temporary folder only when no file of
			// that name is there yet.
			if (!defaultMovie.exists()) {
				UtURL.getFile(UtURL
						.getResource(
								MovieLibRes.getResourceBase(),
								"jp_lanlanex_movie_quicktime/movie_file_not_found.mov"),
						defaultMovie);
			}
			cachedDefaultMovie = loadMovie(defaultMovie);
			return cachedDefaultMovie;

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// After an exception a fresh QuickTimeMovie is returned but not cached, so the next
			// call tries again; null comes back only if this constructor fails too.
			return new QuickTimeMovie();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void applyAnimationSettings(
			quicktime.std.qtcomponents.MovieExporter exporter) {
		try {
			// The bundled bytes are wrapped in a QTHandle and read as an AtomContainer; any
			// failure is printed, and the exporter keeps its settings.
			byte[] data = UtURL.getData(UtURL
					.getResource(MovieLibRes.getResourceBase(),
							"jp_lanlanex_movie_quicktime/codec_setting_animation.dat"));
			AtomContainer atomContainer = quicktime.std.movies.AtomContainer
					.fromQTHandle(new QTHandle(data));
			exporter.setExportSettingsFromAtomContainer(atomContainer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void applyAviSettings(
			quicktime.std.qtcomponents.MovieExporter exporter) {
		try {
			// Same steps as applyAnimationSettings, with the bundled AVI default blob.
			byte[] data = UtURL.getData(UtURL
					.getResource(MovieLibRes.getResourceBase(),
							"jp_lanlanex_movie_quicktime/codec_setting_avi_default.dat"));
			AtomContainer atomContainer = quicktime.std.movies.AtomContainer
					.fromQTHandle(new QTHandle(data));
			exporter.setExportSettingsFromAtomContainer(atomContainer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void saveExportSettings(
			quicktime.std.qtcomponents.MovieExporter exporter, String ext) {
		try {
			// The key is "qtSetting2_" plus the lower-cased extension: "AVI" gives
			// "qtSetting2_avi", and null gives "qtSetting2_".
			ext = (ext == null) ? "" : ext;
			String key = ext.toLowerCase();
			byte[] ba = exporter.getExportSettingsFromAtomContainer()
					.getBytes();

			ComponentSetup.putValue("jp.lanlanex.movie.quicktime.UtQuickTime2",
					"qtSetting2_" + key, ba);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void loadExportSettings(
			quicktime.std.qtcomponents.MovieExporter exporter, String ext) {
		try {
			byte[] byteArray = (byte[]) ComponentSetup.getValue(
					"jp.lanlanex.movie.quicktime.UtQuickTime2",
					"qtSetting2_" + ((ext == null) ? "" : ext.toLowerCase()));
			// Stored bytes take precedence; with none stored, only an ext of exactly "avi" falls
			// back to the bundled AVI defaults, and any other ext leaves the exporter unchanged.
			if (byteArray != null) {
				AtomContainer atomContainer = quicktime.std.movies.AtomContainer
						.fromQTHandle(new QTHandle(byteArray));
				exporter.setExportSettingsFromAtomContainer(atomContainer);
			} else {
				if ("avi".equals(ext)) {
					applyAviSettings(exporter);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Rethrows the given throwable unchanged, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// T is inferred as an unchecked type at each call, so checked throwables pass without a
		// throws clause; the RuntimeException return type lets callers write throw sneakyThrow(e),
		// and the compiler then treats that path as ending.
		throw (T) thrown;
	}

	/**
	 * Export dialog texts, built from message-table entries when the class loads.
	 */
	private static final String exportDialogText = MovieStrings
			.lookup("MOVI-0040")
			+ MovieStrings.lookup("MOVI-0041")
			+ MovieStrings.lookup("MOVI-0042");

	private static final String exportErrorText = MovieStrings
			.lookup("MOVI-0043")
			+ MovieStrings.lookup("MOVI-0044");
	private static final String exportWarningText = MovieStrings
			.lookup("MOVI-0045")
			+ MovieStrings.lookup("MOVI-0046");
	/**
	 * The hint text ends with the full warning text.
	 */
	private static final String exportHintText = MovieStrings
			.lookup("MOVI-0047") + exportWarningText;
}
