package jp.telvifen.anime.ctrl;

import java.io.File;
import java.util.Comparator;

/**
 * Orders backup files oldest first (by last modification), so AnimeBackupManager deletes the
 * oldest ones first and keeps the newest.
 */
class BackupFileComparator implements Comparator<File> {

	final AnimeBackupManager manager;

	BackupFileComparator(AnimeBackupManager manager) {
		this.manager = manager;
	}

	@Override
	public int compare(File a, File b) {
		return Long.compare(a.lastModified(), b.lastModified());
	}
}
