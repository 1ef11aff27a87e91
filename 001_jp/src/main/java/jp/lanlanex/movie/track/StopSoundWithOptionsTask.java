/*
 * Stops the sound channel and closes the sound movie, unless the editor options report looping
 * when the task runs.
 */
package jp.lanlanex.movie.track;

import jp.lanlanex.movie.playback.EditorOptions;

/**
 * MvTrack_QuickTime の描画から 500ms 後に実行され、サウンドを止める。
 * ループ再生中は止めないので、ループの継ぎ目でも音が続く。
 */
class StopSoundWithOptionsTask implements Runnable {

	MvTrack_QuickTime track;
	EditorOptions options;

	StopSoundWithOptionsTask(MvTrack_QuickTime track, EditorOptions options) {
		this.track = track;
		this.options = options;
	}

	@Override
	public void run() {
		try {
			// isLooping is read at run time, not when the task is made. close follows setRate and
			// is skipped if setRate throws.
			if (!options.isLooping()) {
				track.soundChannel.setRate(0.0);
				track.soundMovie.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
