/*
 * Carries one scene change to MvSceneListener: a bit set of change kinds, a propagate flag, the
 * affected scene or tracks, and a serial number taken from a shared counter.
 */
package jp.lanlanex.movie.scene.event;

import java.awt.AWTEvent;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.IMvTrack;

/**
 * シーンの状態が変化した際に発生するイベントです。 変化の内容はフラグで区別されています。
 */
public class MvSceneEvent extends AWTEvent
{
	boolean propagate = false;

	int flags = 0;

	/**
	 * Each construction takes the next value of the static counter, so serials rise in creation
	 * order.
	 */
	int serial = 0;
	static int nextSerial = 0;

	/**
	 * このイベントの発生したシーン
	 */
	MvScene scene;

	/**
	 * このイベントの発生したトラック（複数になる可能性もあり）
	 */
	IMvTrack[] tracks;

	public MvSceneEvent(Object obj, int id, boolean p) {
		// The AWT event id is always 2000; the constructor's id argument is kept as flags instead.
		super(obj, 2000);
		propagate = p;
		flags = id;
		serial = nextSerial++;
	}

	public void setScene(MvScene scene) {
		this.scene = scene;
	}

	public void setTracks(IMvTrack[] tracks) {
		this.tracks = tracks;
	}

	public boolean isStructural() {
		// Each bit is tested on its own: flags 6 makes isStructural and isDataChange true and
		// isOrderChange false.
		if (0 != (flags & 4)) {
			return true;
		}
		return false;
	}

	public boolean isDataChange() {
		if (0 != (flags & 2)) {
			return true;
		}
		return false;
	}

	public boolean isOrderChange() {
		if (0 != (flags & 8)) {
			return true;
		}
		return false;
	}

	public MvScene getScene() {
		return scene;
	}

	public IMvTrack[] getTracks() {
		return tracks;
	}
}
