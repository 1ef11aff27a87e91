/*
 * Wraps one File for the recent list; getFile returns it unchanged.
 */
package jp.telvifen.anime.start;

import java.io.File;

class RecentFile {
	File file;

	public RecentFile(File file) {
		this.file=file;
	}
	
	public File getFile() {
		return file;
	}
}
