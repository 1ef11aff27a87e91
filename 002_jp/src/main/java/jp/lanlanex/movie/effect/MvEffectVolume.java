/*
 * Computes a track's volume at a version. The version is mapped to a local frame, and the VOLUME
 * attribute is evaluated through the track's effect manager starting from 0 dB.
 */
package jp.lanlanex.movie.effect;

import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.track.IMvTrack;

/**
 * サウンド用のエフェクトを計算するためのヘルパクラス.
 */
public class MvEffectVolume implements AttrIds{
	private transient IMvTrack track;
	
	public MvEffectVolume(IMvTrack track) {
		this.track = track;
	}
	
	public void reset() {
	}
	
	/**
	 * @return 音量(デシベル). デフォルトは 0db
	 */
	public double getVolumeDb( VersionNumber version) {
		int aframe = track.toLocalFrame(version);
		return track.getEffectManager().applyEffects( VOLUME, 0.0, aframe, true, 0.05);
	}
	
	/**
	 * @return 音量(リニア).
	 */
	public double getVolumeLinear(VersionNumber version) {
		// Uses 10^(dB/10): 0 dB gives 1.0, 10 dB gives 10.0, and -10 dB gives 0.1.
		return Math.pow( 10, getVolumeDb(version) / 10);
	}

}
