package jp.telvifen.cubism.backup;

import java.io.File;
import java.util.Comparator;

/**
 * Orders backup files oldest first (by last modification), so BackupManager deletes the oldest
 * ones first and keeps the newest.
 */
class BackupFileComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		long sub = a.lastModified() - b.lastModified();
		if (sub == 0) {
			return 0;
		}
		return (sub < 0) ? -1 : 1;
	}
}
