/*
 * Copies a checkbox value into the static soundTypeOld flag and saves it as a setting.
 */
package jp.lanlanex.movie.track;

import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * MvTrack_QuickTime の「旧サウンド方式」チェックボックスのリスナー。
 * 値を MvTrack_QuickTime.soundTypeOld に反映し、設定として保存する。
 */
class SoundTypeListener implements ValueListener {

	@Override
	public void valueChanged(ValueEvent event) {
		// The cast needs a Boolean value; any other type throws ClassCastException.
		MvTrack_QuickTime.soundTypeOld = (Boolean) event.getValue();
		// Saved after the field is set, so the stored setting matches the flag.
		ComponentSetup.putValue("jp.lanlanex.movie.track.MvTrack_QuickTime", "soundTypeOld", MvTrack_QuickTime.soundTypeOld);
	}
}
