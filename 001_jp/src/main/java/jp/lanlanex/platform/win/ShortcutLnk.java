/*
 * Reads a Windows .lnk shortcut when constructed and resolves the file it points to, returned by
 * getTarget. The object is itself a File naming the shortcut. parseLink loads the whole file and
 * reads a base offset, itemOff, from a fixed header position. From that base it reads a flag word
 * and further offsets, then three NUL-terminated strings: a local path, a share name and a final
 * name. Bit 0 of the flag word picks the local path; otherwise the share name and final name are
 * joined.
 */
package jp.lanlanex.platform.win;

import java.io.File;
import java.io.IOException;

import jp.lanlanex.util.IoUtil;

public class ShortcutLnk extends File {

	private static final long serialVersionUID = 4696086196373560830L;
	
	private static boolean DEBUG = false;

	static {
		if(DEBUG) {
			System.out.println(" < DEBUG : jp.lanlanex.platform.win.ShortcutLnk > ");
		}
	}

	File linkFile;

	File targetFile;
	
	int linkFlags;

	public ShortcutLnk(File linkFile) throws IOException {
		super(linkFile.getAbsolutePath());
		this.linkFile = linkFile;
		this.targetFile = null;
		parseLink();
	}

	void parseLink() throws IOException {
		byte[] data = IoUtil.readAllBytes(linkFile);
		// Later offsets are read relative to itemOff, except comNameOff, which is relative to
		// offCommon.
		int itemOff = 78 + IoUtil.readInteger(data, 76, 2, false);
		int flags = IoUtil.readInteger(data, itemOff + 8, 4, false);
		int infoOff = itemOff + IoUtil.readInteger(data, itemOff + 4, 4, false);
		IoUtil.readInteger(data, infoOff, 4, false);
		int offLocal = itemOff + IoUtil.readInteger(data, itemOff + 16, 4, false);
		int offCommon = itemOff + IoUtil.readInteger(data, itemOff + 20, 4, false);
		int comOff = IoUtil.readInteger(data, offCommon, 4, false);
		int comNameOff = offCommon + IoUtil.readInteger(data, offCommon + 8, 4, false);
		int offName = itemOff + IoUtil.readInteger(data, itemOff + 24, 4, false);
		
		this.linkFlags = flags;

		String dstPath;
		String shareName;
		String finalName;

		if (DEBUG) {
			System.out.println("--------------------------------------------------------------------");
			System.out.println(this.linkFile);
			System.out.println("FLAGS : " + flags);
		}

		dstPath = readString(data, offLocal);
		shareName = readString(data, comNameOff);
		finalName = readString(data, offName);

		// If bit 0 is set the local path is used as it is; otherwise the final name becomes a
		// child of the share name, e.g. share "\\srv\pub" and name "a.txt" give \\srv\pub\a.txt on
		// Windows.
		if ((linkFlags&1) != 0) {
			this.targetFile = new File(dstPath);
		}
		else {
			this.targetFile = new File(shareName, finalName);
		}
		
		if (DEBUG && !targetFile.exists()) {
			System.out.println(">> --- dst file not found ---");
			System.out.println(">> shortcut : " + this.linkFile.getAbsolutePath());
			System.out.println(">> dstPath   : " + dstPath);
			System.out.println(">> shareName : " + shareName);
			System.out.println(">> finalPath : " + finalName);
		}
	}

	/**
	 * Bytes are decoded with the platform default charset, from offset up to the first NUL or the
	 * end of the array.
	 */
	private static String readString(byte[] data, int offset) {
		int end = findNull(data, offset);
		return new String(data, offset, end-offset);
	}

	/**
	 * Returns data.length when no NUL follows, so the string runs to the end of the data. An
	 * offset past the end also returns data.length, and the negative count then makes new String
	 * throw.
	 */
	private static int findNull(byte[] data, int offset) {
		int len = data.length;
		for (int i = offset; i < len; i++) {
			if (data[i] == ((byte) 0)) {
				return i;
			}
		}
		return len;
	}

	public File getTarget() {
		return this.targetFile;
	}

}
