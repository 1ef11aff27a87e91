/*
 * Silences the QuickTime sound channel by setting its rate to zero; nothing is closed here.
 */
package jp.lanlanex.movie.track;

/**
 * MvTrack_QuickTime の描画から 500ms 後に実行され、サウンドチャンネルの再生速度を 0 にする。
 * 描画が続く間は同じ名前で予約し直されるので、描画が止まったときにだけ実行される。
 */
class StopSoundTask implements Runnable {

	MvTrack_QuickTime track;

	StopSoundTask(MvTrack_QuickTime track) {
		this.track = track;
	}

	@Override
	public void run() {
		// A failing setRate is printed, so run never throws an Exception.
		try {
			track.soundChannel.setRate(0.0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
