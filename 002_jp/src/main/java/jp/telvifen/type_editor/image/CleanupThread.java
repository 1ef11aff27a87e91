package jp.telvifen.type_editor.image;

/**
 * Cleaning thread for old garbage.
 *
 *
 *
 */

class CleanupThread extends Thread {

	final CleanupTask task;

	CleanupThread(CleanupTask task) {
		super();
		this.task = task;
	}

	/**
	 * Runs one cleanup pass; clearUnused returns at once if another pass is active.
	 */
	@Override
	public void run() {
		// 不要になりそうなキャッシュデータを削除
		LDImage.clearUnused();
	}
}
