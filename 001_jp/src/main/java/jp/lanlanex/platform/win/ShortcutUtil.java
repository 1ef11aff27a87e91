/*
 * Resolves a file that may be a Windows shortcut. A .lnk goes through ShortcutLnk and a .url
 * through UrlShortcut; any other file, or one that does not exist, is returned unchanged.
 */
package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;

import jp.lanlanex.util.FileUtil;

public class ShortcutUtil {

	private static boolean DEBUG = false;

	static {
		if(DEBUG) {
			System.out.println(" < DEBUG : jp.lanlanex.platform.win.ShortcutUtil > ");
		}
	}
	
	public static File resolveShortcut(final File sourceFile) throws IOException {
		final File file = sourceFile;
		// A missing file is logged and returned as given, neither resolved nor rejected.
		if(!file.exists()){
			System.out.println("file not found : " + file);
			return file;
		}
		if(FileUtil.hasExtension(file, ".lnk")){
			return new ShortcutLnk(file).getTarget();
		}
		else if(FileUtil.hasExtension(file, ".url")){
			return UrlShortcut.resolveUrlFile(file);
		}
		else{
			return file;
		}
	}
}
