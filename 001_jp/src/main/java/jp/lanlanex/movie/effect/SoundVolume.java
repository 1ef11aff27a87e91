/*
 * Reads a track's volume in decibels at a given time by evaluating the shared volume id through
 * the track's effect manager, starting from 0, and converts the result to linear amplitude.
 */
package jp.lanlanex.movie.effect;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.track.IMvTrack;

public class SoundVolume implements EffectAttrIds {
	private transient IMvTrack track;


	public SoundVolume( IMvTrack track ) {
		this.track = track;
	}

	public void reset() {
	}

	public double getDecibels( FrameTime fc ) {
		int fi = track.getFrameIndex(fc);
		return track.getEffectManager().evaluateAttr( volumeId, 0, fi, true, 0.05 );
	}

	public double getAmplitude( FrameTime fc ) {
		double ret = getDecibels(fc);
		// 10^(dB/20): 0 gives 1.0, -20 gives 0.1, +6 gives about 2.0.
		return Math.pow( 10.0, ret/20 );
	}
}
