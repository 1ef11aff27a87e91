/*
 * Stops playback by setting the player's rate to zero, then closes the clip.
 */
package jp.lanlanex.movie.track;

/**
 * MvTrack_JavaSoundTrack の描画から 500ms 後に実行され、サウンドの再生を止める。
 * 描画が続く間は同じ名前で予約し直されるので、描画が止まったときにだけ実行される。
 */
class SoundPlayStopTask implements Runnable {

	MvTrack_JavaSoundTrack track;

	SoundPlayStopTask(MvTrack_JavaSoundTrack track) {
		this.track = track;
	}

	@Override
	public void run() {
		// Any exception is printed, not thrown. If setRate fails, close is skipped.
		try {
			track.soundPlayer.setRate(0.0);
			track.soundClip.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
