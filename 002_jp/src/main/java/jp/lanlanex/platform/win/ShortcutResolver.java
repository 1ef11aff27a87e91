/*
 * Follows one level of shortcut by extension: .lnk through LnkShortcut, .url through UrlShortcut;
 * other files pass through unchanged.
 */
package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;

import jp.lanlanex.util.FileUtil;

public class ShortcutResolver {

	private static boolean debug = false;

	static {
		if ( debug ) {
			System.out.println(" < DEBUG : jp.lanlanex.platform.win.ShortcutUtil > ");
		}
	}

	public static File resolve(final File file) throws IOException {
		// A missing file is printed and returned unchanged, as a non-shortcut would be.
		if ( ! file.exists() ) {
			System.out.println("file not found : " + file);
			return file;
		}
		if ( FileUtil.hasExtension(file, ".lnk") ) {
			return new LnkShortcut(file).getTarget();
		}else if ( FileUtil.hasExtension(file, ".url") ) {
			return UrlShortcut.resolveUrl(file);
		}else {
			return file;
		}
	}
}
