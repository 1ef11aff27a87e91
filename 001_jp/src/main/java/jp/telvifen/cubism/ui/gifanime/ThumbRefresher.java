/*
 * Runnable that refreshThumbnail schedules to render its frame again using the offscreen path.
 */
package jp.telvifen.cubism.ui.gifanime;

class ThumbRefresher implements Runnable {

	final AnimeFrame frame;

	ThumbRefresher(AnimeFrame frame) {
		this.frame = frame;
	}

	public void run() {
		frame.renderThumbnail(true);
	}

}
