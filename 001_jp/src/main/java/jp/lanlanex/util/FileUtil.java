/*
 * Static helpers for file names and extensions, directories, unique names, whole-file reads and
 * writes, and copy, move and delete. The higher-level helpers are built on the lower ones.
 * writeBytes and openOutputStream create parent folders through prepareFile, copyFile reads the
 * whole source into memory and writes it out, and moveFile falls back to copyFile when renaming
 * fails. Copy, move, delete and directory helpers report failure by returning false, while the
 * read, write and temp-creation methods throw IOException.
 */
package jp.lanlanex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * ファイルに関するユーティリティクラス。
 * 拡張子はドット付き (".png") で扱い、大文字小文字を区別しない。
 */
public class FileUtil {

	private FileUtil() {
	}

	// ------------------------------------------------------------
	// 名前と拡張子
	// ------------------------------------------------------------

	public static boolean hasExtension(String path, String ext) {
		// A plain suffix test on lowercased strings, so "Photo.JPG" matches ".jpg". A null path or
		// null extension gives false.
		return path != null && ext != null && path.toLowerCase().endsWith(ext.toLowerCase());
	}

	public static boolean hasExtension(File file, String ext) {
		return file != null && hasExtension(file.getName(), ext);
	}

	public static boolean hasExtension(String path, String[] exts) {
		if (exts == null) {
			return false;
		}
		for (int i = 0; i < exts.length; i++) {
			if (hasExtension(path, exts[i])) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasExtension(File file, String[] exts) {
		return file != null && hasExtension(file.getName(), exts);
	}

	/**
	 * 拡張子をドットなしで返す。拡張子がなければ空文字列。
	 */
	public static String getExtension(String path) {
		return getExtension(path, false);
	}

	public static String getExtension(File file) {
		return getExtension(file.getName(), false);
	}

	public static String getExtension(File file, boolean withDot) {
		return getExtension(file.getName(), withDot);
	}

	public static String getExtension(String path, boolean withDot) {
		// Only the last path element is examined, so "a.b/c" has no extension. index <= 0 also
		// treats names that start with a dot, such as ".cfg", as having none. Example:
		// "dir/movie.tar.gz" gives "gz", or ".gz" when withDot is true.
		String name = new File(path).getName();
		int index = name.lastIndexOf('.');
		if (index <= 0) {
			return "";
		}
		return withDot ? name.substring(index) : name.substring(index + 1);
	}

	/**
	 * 拡張子を除いたファイル名 (ディレクトリなし)。
	 */
	public static String getBaseName(String path) {
		String name = new File(path).getName();
		int index = name.lastIndexOf('.');
		// The same rule as getExtension, so "clip.mov" gives "clip" and ".cfg" stays ".cfg".
		return (index <= 0) ? name : name.substring(0, index);
	}

	public static String getBaseName(File file) {
		return getBaseName(file.getName());
	}

	public static String getFileName(File file) {
		return file.getName();
	}

	public static String getPath(File file) {
		return file.getAbsolutePath();
	}

	public static File getParentDir(File file) {
		return file.getAbsoluteFile().getParentFile();
	}

	/**
	 * アイコンのキャッシュのキー。ディレクトリはそのパス、ファイルはドットなしの拡張子。
	 */
	public static String pathKey(File file) {
		// Files with the same extension share one key, whatever folder they are in.
		return file.isDirectory() ? file.getAbsolutePath() : getExtension(file);
	}

	/**
	 * filters のどれかが file を通せば true。
	 */
	public static boolean isAccepted(File file, javax.swing.filechooser.FileFilter[] filters) {
		// The filters pass null and folders (so that a chooser can walk folders); they are no files.
		if (file == null || file.isDirectory()) {
			return false;
		}
		// filters must not be null. An empty array gives false.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].accept(file)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拡張子を ext (ドット付き) に置き換えたファイル。
	 */
	public static File changeExtension(File file, String ext) {
		// Only the last extension is replaced: "a.tar.gz" with ".zip" gives "a.tar.zip" in the
		// same parent.
		return new File(file.getParentFile(), getBaseName(file) + ext);
	}

	/**
	 * { 拡張子を除いた名前, ドットなしの拡張子 }。拡張子がない、または exts のどれにも一致しない
	 * 場合、2番目は null。
	 */
	public static String[] splitName(File file, String[] exts) {
		String name = file.getName();
		String ext = getExtension(name, false);
		// Examples: "clip.MOV" with {".mov"} gives {"clip", "MOV"}, and "README" gives {"README",
		// null}. When exts is null, any extension is accepted.
		if (ext.length() == 0 || (exts != null && !hasExtension(name, exts))) {
			return new String[] { name, null };
		}
		return new String[] { getBaseName(name), ext };
	}

	public static boolean isJpeg(File file) {
		return hasExtension(file, new String[] { ".jpg", ".jpeg" });
	}

	public static boolean isPng(File file) {
		return hasExtension(file, ".png");
	}

	/**
	 * ファイル名として使えない文字 (\ / : * ? " < > |) を含まず、空でなければ true。
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.trim().length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			// Control characters below the space character are rejected as well as the listed
			// characters.
			if ("\\/:*?\"<>|".indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ') {
				return false;
			}
		}
		return true;
	}

	/**
	 * パスの各要素がファイル名として使えれば true (ドライブ名の ':' は許す)。
	 */
	public static boolean isValidPath(String path) {
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		// Both separator kinds are split on, and empty elements from leading or doubled separators
		// are skipped. Example: "C:\\a\\b" lets the drive pass as the first element and checks
		// only "a" and "b".
		String[] names = path.split("[\\\\/]");
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name.length() == 0 || (i == 0 && name.matches("[A-Za-z]:"))) {
				continue;
			}
			if (!isValidName(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * base から target への相対パス ('/' 区切り)。base の下になければ target の絶対パス。
	 */
	public static String getRelativePath(File base, File target) {
		String basePath = base.getAbsoluteFile().toURI().normalize().getPath();
		String targetPath = target.getAbsoluteFile().toURI().normalize().getPath();
		// The trailing slash keeps "/a/bc" from counting as under "/a/b". If the target is not
		// below the base, the absolute path is returned in its native form, not normalized.
		if (!basePath.endsWith("/")) {
			basePath += "/";
		}
		if (targetPath.startsWith(basePath)) {
			return targetPath.substring(basePath.length());
		}
		return target.getAbsolutePath();
	}

	// ------------------------------------------------------------
	// ディレクトリ
	// ------------------------------------------------------------

	/**
	 * ディレクトリがなければ作る。作れなければ false。
	 */
	public static boolean ensureDirectory(File dir) {
		if (dir == null) {
			return false;
		}
		// mkdirs also gives false when the path already exists as a plain file.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * file を書き出せるように親ディレクトリを作る。
	 */
	public static boolean prepareFile(File file) {
		return ensureDirectory(file.getAbsoluteFile().getParentFile());
	}

	/**
	 * parent の下に prefix で始まる新しいディレクトリを作る。
	 */
	public static File createTempDir(File parent, String prefix) throws IOException {
		ensureDirectory(parent);
		// The millisecond suffix plus toUniqueFile gives a name that is free at check time.
		// Example: prefix "work" becomes "work" plus the millis, or that name with "_1" if it is
		// taken. The mkdirs below also creates missing parents, and its failure is what throws.
		File dir = toUniqueFile(new File(parent, prefix + System.currentTimeMillis()));
		if (!dir.mkdirs()) {
			throw new IOException("can not create directory : " + dir);
		}
		return dir;
	}

	public static File[] listFiles(File dir, String ext) {
		return listFiles(dir, new String[] { ext });
	}

	/**
	 * dir 直下で exts のどれかの拡張子を持つファイル。
	 */
	public static File[] listFiles(File dir, final String[] exts) {
		File[] files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isFile() && hasExtension(f, exts);
			}
		});
		// dir.listFiles gives null when dir is not a folder or cannot be read, and that is turned
		// into an empty array.
		return (files == null) ? new File[0] : files;
	}

	/**
	 * file がディレクトリなら中を再帰的にたどり、exts のどれかの拡張子を持つファイルを result に加える。
	 */
	public static void collectFiles(File file, String[] exts, List result) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) {
				return;
			}
			for (int i = 0; i < children.length; i++) {
				collectFiles(children[i], exts, result);
			}
		} else if (exts == null || hasExtension(file, exts)) {
			result.add(file);
		}
	}

	// ------------------------------------------------------------
	// 一意な名前と一時ファイル
	// ------------------------------------------------------------

	/**
	 * file がなければそのまま、あれば "name_1.ext", "name_2.ext" ... の最初の空いた名前を返す。
	 */
	public static File toUniqueFile(File file) {
		return toUniqueFile(file, true);
	}

	/**
	 * useUnderscore が false なら "name1.ext", "name2.ext" ... とする。
	 */
	public static File toUniqueFile(File file, boolean useUnderscore) {
		if (!file.exists()) {
			return file;
		}
		File dir = file.getParentFile();
		String name = file.getName();
		String ext = getExtension(name, true);
		String base = getBaseName(name);
		String sep = useUnderscore ? "_" : "";
		// The loop has no upper bound and ends at the first free name. Example: if "clip.mov"
		// exists, it tries "clip_1.mov" then "clip_2.mov", or "clip1.mov" without the underscore.
		for (int i = 1;; i++) {
			File f = new File(dir, base + sep + i + ext);
			if (!f.exists()) {
				return f;
			}
		}
	}

	public static File toUniqueFile(File dir, String name) {
		return toUniqueFile(new File(dir, name));
	}

	/**
	 * target と同じディレクトリに一時ファイルを作る (名前は target に ".tmp" を加えたもの)。
	 */
	public static File createTempFile(File target, boolean deleteOnExit) throws IOException {
		// File.createTempFile puts a generated number between the prefix and the suffix, giving,
		// for example, "clip_tmp" plus digits plus ".mov" beside the target.
		File dir = target.getAbsoluteFile().getParentFile();
		ensureDirectory(dir);
		// the real extension stays last, since writers are chosen by it; the prefix needs 3 characters
		File temp = File.createTempFile(getBaseName(target) + "_tmp", getExtension(target, true), dir);
		if (deleteOnExit) {
			temp.deleteOnExit();
		}
		return temp;
	}

	/**
	 * file そのものに書き込めれば true (まだないか、書き込み可能)。
	 */
	public static boolean isWritable(File file) {
		if (!file.exists()) {
			File dir = file.getAbsoluteFile().getParentFile();
			// A file in a folder that does not exist yet counts as writable, because the writing
			// helpers create the folder first through prepareFile.
			return dir == null || !dir.exists() || dir.canWrite();
		}
		return file.canWrite();
	}

	/**
	 * まだないファイルには直接書き、あるファイルは一時ファイルに書いてから置き換える。
	 */
	public static boolean canWriteDirectly(File file) {
		return !file.exists();
	}

	/**
	 * "name.ext" から "name.ext.bak" を返す。
	 */
	public static String backupName(File file) {
		return file.getName() + ".bak";
	}

	// ------------------------------------------------------------
	// 読み書き
	// ------------------------------------------------------------

	public static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The file length only sizes the buffer in advance. The loop reads until the end of
			// the stream whatever the length turns out to be.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, file.length()));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The input stream is closed even when a read fails.
			in.close();
		}
	}

	public static void writeBytes(File file, byte[] bytes) throws IOException {
		// If the parent cannot be created, the failure shows up as FileNotFoundException from the
		// stream opened below.
		prepareFile(file);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/**
	 * UTF-8 のテキストを読む。
	 */
	public static String readText(File file) throws IOException {
		return readText(file, "UTF-8");
	}

	public static String readText(File file, String encoding) throws IOException {
		// The whole file is loaded and then decoded. An unknown encoding name throws
		// UnsupportedEncodingException, which is an IOException.
		return new String(readBytes(file), encoding);
	}

	/**
	 * UTF-8 でテキストを書く。親ディレクトリがなければ作る。
	 */
	public static void writeText(File file, String text) throws IOException {
		writeText(file, text, "UTF-8");
	}

	public static void writeText(File file, String text, String encoding) throws IOException {
		writeBytes(file, text.getBytes(encoding));
	}

	/**
	 * 親ディレクトリを作ってから出力ストリームを開く。
	 */
	public static OutputStream openOutputStream(File file) throws FileNotFoundException {
		prepareFile(file);
		return new FileOutputStream(file);
	}

	/**
	 * 存在する読み込み可能なファイルでなければ FileNotFoundException。
	 */
	public static void checkFile(File file) throws FileNotFoundException {
		if (file == null || !file.isFile() || !file.canRead()) {
			// String.valueOf puts "null" in the message for a null file instead of failing on it.
			throw new FileNotFoundException(String.valueOf(file));
		}
	}

	// ------------------------------------------------------------
	// コピー、移動、削除
	// ------------------------------------------------------------

	public static boolean copyFile(File src, File dst) {
		return copyFile(src, dst, false);
	}

	/**
	 * src を dst にコピーする。keepDate が true なら更新日時もコピーする。失敗すると false。
	 */
	public static boolean copyFile(File src, File dst, boolean keepDate) {
		try {
			// Any IOException from the read or the write is printed and turned into false.
			writeBytes(dst, readBytes(src));
			if (keepDate) {
				dst.setLastModified(src.lastModified());
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * src を dst に移す (dst があれば置き換える)。名前の変更ができなければコピーして元を消す。
	 */
	public static boolean moveFile(File src, File dst) {
		// Moving a file onto itself does nothing and reports whether it exists.
		if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
			return src.exists();
		}
		prepareFile(dst);
		// If dst cannot be deleted, the move stops with false and src is left untouched.
		if (dst.exists() && !dst.delete()) {
			return false;
		}
		if (src.renameTo(dst)) {
			return true;
		}
		// The fallback for renames that fail keeps the modification time. src is deleted only
		// after the copy has succeeded.
		return copyFile(src, dst, true) && src.delete();
	}

	/**
	 * 書き終えた一時ファイル src で dst を置き換える。
	 */
	public static boolean replaceFile(File src, File dst) {
		return moveFile(src, dst);
	}

	public static boolean deleteFile(File file) {
		// A file that does not exist counts as deleted, while null gives false.
		return file != null && (!file.exists() || file.delete());
	}

	/**
	 * ディレクトリなら中身ごと消す。
	 */
	public static boolean deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// The children's results are not checked here. A folder that still holds
					// anything fails its own delete below, so false still reaches the caller.
					deleteRecursively(children[i]);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 正規化した絶対パスのファイル。失敗すれば絶対パス。
	 */
	public static File normalize(File file) {
		try {
			// The canonical form resolves ".." elements and links. On failure the plain absolute
			// path is returned, unresolved.
			return file.getCanonicalFile();
		} catch (IOException e) {
			return file.getAbsoluteFile();
		}
	}

	/**
	 * name が絶対パスならそのまま、そうでなければ dir からの相対パスとしたファイル。
	 */
	public static File resolveFile(File dir, String name) {
		File file = new File(name);
		// Example: dir "/work" with "clip.mov" gives "/work/clip.mov", while an absolute name is
		// kept as it is.
		return file.isAbsolute() ? file : new File(dir, name);
	}

}
