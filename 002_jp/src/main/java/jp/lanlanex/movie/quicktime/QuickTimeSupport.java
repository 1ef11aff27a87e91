/*
 * Public entry points for QuickTime support. One checks whether QuickTime is available. One copies
 * the QuickTime Java archive into the JVM extension folder on Windows after the user confirms. One
 * shows QuickTime exceptions in a dialog with their error code translated.
 */
package jp.lanlanex.movie.quicktime;

import i18n.MovieText;

import java.io.File;

import javax.swing.JOptionPane;

import jp.lanlanex.io.NameFilter;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.util.ReflectUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.Platform;

public class QuickTimeSupport {

	private static final String message = MovieText.getText("MOVI-0061")
			+ MovieText.getText("MOVI-0062");

	/**
	 * 現在の環境で QuickTimeが使用可能かどうかを取得します。
	 * @see QuickTimeHelper#isAvailable()
	 */
	public static boolean isQuickTimeAvailable() {
		try {
			// Any Throwable from the probe, including link errors, gives false.
			return QuickTimeHelper.isAvailable();

		} catch (Throwable e) {
			System.out.printf("isQuicktimeAvailable() : %s\t@@L2DAnimeApp\n", e.getLocalizedMessage());
			return false;
		}
	}

	public static boolean installQuickTime(){

		try {

			// On Mac nothing is installed.
			if(Platform.isMac())
				return false;

			//0. パスの取得
			//通常はC:\Program Files (x86)\QuickTime\QTSystem

			String path = System.getProperty("java.ext.dirs");
			File extensionDir = null;
			if(path != null && path.length() > 0){
				// Takes the first entry of java.ext.dirs split on ';', and uses it only if it
				// exists.
				String top = path.split(";")[0];
				File f = new File(top);
				if(f.exists())
					extensionDir = f;
			}
			if(extensionDir == null)
				return false;

			// Looks in the x86 program folder first, then the plain one.
			File programDir = new File("C:\\Program Files (x86)");
			if(!programDir.exists())
				programDir = new File("C:\\Program Files");
			if(!programDir.exists())
				return false;
			File[] dirs = programDir.listFiles(NameFilter.startsWith("QuickTime", true));

			File quicktimeDir = null;
			File dir = null;
			// The search stops at the first QuickTime folder that has QTSystem, even when the
			// archive is missing there.
			for(int i = 0; i < dirs.length; i++){
				File qs = new File(dirs[i], "QTSystem");
				if(!qs.exists())
					continue;
				dir = qs;

				File qjar = new File(dir, "QTJava.zip");
				if(qjar.exists())
					quicktimeDir = qjar;
				break;
			}
			if(quicktimeDir != null){

				//1. Javaの拡張フォルダへコピー
				{

					File old = new File(extensionDir, "QTJava.zip");
					// An archive already in the extension folder is never overwritten; that case
					// returns false.
					if(old.exists())
						return false;

					if(JOptionPane.showConfirmDialog(UtGui.getLastWindow(), message,
						MovieText.getText("MOVI-0049"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){

						// Returns true only when the user agreed and the copy succeeded.
						if(FileUtil.copyFile(quicktimeDir, old, true))
							return true;
						else
							return false;
					}else{
						return false;
					}

				}

			}else if(dir != null){

				return false;

			}else{
				return false;
			}


		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static final boolean showError(Throwable t, String message){

		// Only classes in the quicktime packages are handled; the method returns true for them
		// even if the dialog could not be shown.
		if(t.getClass().getName().startsWith("quicktime")){
			try {

				// Reads errorCode by reflection; if the call fails, the exception is printed and
				// no dialog is shown.
				Integer code = (Integer)ReflectUtil.invokeNoArgs(t, "errorCode");

				JOptionPane.showMessageDialog(UtGui.getLastFrame(),
						message + "\n\n" + QuickTimeHelper.errorName(code) + "\n\n" +
						QuickTimeHelper.errorDescription(code));

			} catch (Exception e2) {
				e2.printStackTrace();
			}

			return true;
		}else{

			return false;

		}
	}

}
