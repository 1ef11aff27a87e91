/*
 * Guards the application's use of QuickTime for Java. It probes whether the library works and
 * tells whether a media file's path may be used as it is. On Windows it offers to copy QTJava.zip
 * from a QuickTime install into the first Java extension directory. It also turns QuickTime
 * exceptions into a message dialog. The probe and the error texts come from QuickTimeSupport,
 * whose cached check makes repeated availability calls cheap.
 */
package jp.lanlanex.movie.quicktime;

import java.io.File;

import javax.swing.JOptionPane;

import jp.lanlanex.filechooser.FileFilters;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.ReflectUtil2;

import a.MovieStrings;

public class QuickTimeCheck {
	// QuickTime
	private static final String dialogMessage = MovieStrings
			.lookup("MOVI-0061")
			+ MovieStrings.lookup("MOVI-0062");

	public static boolean isQuickTimeAvailable() {
		// Throwable is caught so that a missing QuickTime class or native library, which shows up
		// as a linkage error, yields false instead of ending the caller.
		try {
			return QuickTimeSupport.checkQuickTime();
		} catch (Throwable e) {
			System.out.printf("isQuicktimeAvailable() : %s\t@@L2DAnimeApp\n",
					e.getLocalizedMessage());
		}
		return false;
	}

	public static boolean isUnsafePath(File file) {
		String path = file.getAbsolutePath();
		return !PathTemplate.isSafe(path);
	}

	/** Returns true when the file can be used where it is, without a copy. */
	public static boolean isCopyNeeded(File file) {
		// On Mac this is always true; elsewhere it is true only when PathTemplate accepts the
		// absolute path. QuickTimeSupport.resolveConflict hands the file back unchanged whenever
		// this is true.
		return AppPaths.isMac() || !isUnsafePath(file);
	}

	public static boolean installQTJava() {
		try {
			if (AppPaths.isMac()) {
				return false;
			}
			// 1. ext dir
			File extdir = null;
			{
				String extdirs = System.getProperty("java.ext.dirs");
				if ((extdirs != null) && (extdirs.length() > 0)) {
					// The property is split on semicolons and only the first entry is used; if
					// that directory does not exist, nothing is installed.
					String[] dirs = extdirs.split(";");
					extdir = new File(dirs[0]); // first
				}
				if ((extdir == null) || !extdir.exists()) {
					extdir = null;
				}
				if (extdir == null) {
					return false;
				}
			}
			// 2. QuickTime dir
			File qtdir = null;
			{
				File pf = new File("C:\\Program Files (x86)");
				if (!pf.exists()) {
					pf = new File("C:\\Program Files");
				}
				if (!pf.exists()) {
					return false;
				}
				File[] dirs = pf.listFiles(FileFilters.matching("QuickTime",
						true));
				// In listing order, the first matching folder that has a QTSystem subfolder is
				// used.
				for (int i = 0; i < dirs.length; i++) {
					File dir = new File(dirs[i], "QTSystem");
					if (dir.exists()) {
						qtdir = dir;
						break;
					}
				}
				if (qtdir == null) {
					return false;
				}
			}
			// 3. QTJava.zip in the QuickTime dir
			File qtJarSrc = new File(qtdir, "QTJava.zip");
			if (!qtJarSrc.exists()) {
				qtJarSrc = null;
			}

			if (qtJarSrc != null) {
				File qtJarDest = new File(extdir, "QTJava.zip");
				// An existing QTJava.zip is never overwritten, and the user is not asked.
				if (qtJarDest.exists()) {
					return false;
				} else {
					int ret = JOptionPane.showConfirmDialog(GuiUtils
							.getActiveWindow(), dialogMessage, MovieStrings
							.lookup("MOVI-0049"), JOptionPane.YES_NO_OPTION);
					if (ret == JOptionPane.YES_OPTION) {
						// QTJava.zip
						boolean copyResult = FileUtil
								.copyFile(qtJarSrc, qtJarDest, true);
						if (copyResult) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Shows a dialog for QuickTime errors; returns true if the throwable came from QuickTime. */
	public static final boolean showQuickTimeError(Throwable t, String message) {
		String className = t.getClass().getName();
		// Only throwables whose class name starts with quicktime are handled, and the error code
		// is read by reflection and unboxed for the text lookups. If that fails the trace is
		// printed and no dialog appears, but true is still returned.
		if (className.startsWith("quicktime")) {
			try {
				Integer errorCode = (Integer) ReflectUtil2.invokeNoArgMethod(t, "errorCode");

				JOptionPane.showMessageDialog(GuiUtils.getActiveFrame(), 
						message + "\n\n"
						+ QuickTimeSupport.describeError(errorCode) + "\n\n"
						+ QuickTimeSupport.describeErrorDetail(errorCode));				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else {
			return false;
		}
	}

}
