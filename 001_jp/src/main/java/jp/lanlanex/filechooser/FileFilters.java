/*
 * Builds java.io.FileFilter objects for File.listFiles: directories only, plain files by name
 * suffix, or any entry by name prefix, with optional case folding.
 */
package jp.lanlanex.filechooser;

import java.io.File;
import java.io.FileFilter;

/**
 * File.listFiles に渡すフィルタを作る。
 */
public class FileFilters {

	public static FileFilter directories() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		};
	}

	/**
	 * 拡張子 ext (ドット付き) のファイルを通す。ignoreCase なら大文字小文字を区別しない。
	 */
	public static FileFilter extensionFilter(final String ext, final boolean ignoreCase) {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				// ext is compared as a raw suffix, so ".png" matches "a.PNG" only when ignoreCase
				// is set.
				return f.isFile() && (ignoreCase ? name.toLowerCase().endsWith(ext.toLowerCase()) : name.endsWith(ext));
			}
		};
	}

	/**
	 * 名前が prefix で始まるものを通す。ignoreCase なら大文字小文字を区別しない。
	 */
	public static FileFilter matching(final String prefix, final boolean ignoreCase) {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				// Unlike extensionFilter, directories pass here too.
				return ignoreCase ? name.toLowerCase().startsWith(prefix.toLowerCase()) : name.startsWith(prefix);
			}
		};
	}
}
