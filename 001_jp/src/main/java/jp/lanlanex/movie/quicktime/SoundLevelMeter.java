/*
 * Turns on QuickTime sound-level metering for the first audio track of a movie and reports the
 * mean level over the equalizer bands as a value from 0 to 1. attach must run first. If it finds
 * no audio track, getLevel returns 0.
 */
package jp.lanlanex.movie.quicktime;

import jp.lanlanex.util.DebugUtil;

import quicktime.QTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.MediaEQSpectrumBands;
import quicktime.std.movies.media.MediaHandler;

/** 音声のレベルを解析するクラス
 * @see MovieSoundLevel
 */
class SoundLevelMeter {
	boolean ready = false;
	static int frequencies[] = {200, 300, 400, 600, 800, 1200, 1600, 2000, 3200, 6400, 12800, 21000};
	AudioMediaHandler audioHandler;
	
	public
	SoundLevelMeter() {
	}
	
	public
	void attach(Movie movie) {
		// Tracks are numbered from 1, and only the first audio track found is metered.
		for (int i=1; i<=movie.getTrackCount(); i++) {
			MediaHandler handler = movie.getTrack(i).getMedia().getHandler();
			if (handler instanceof AudioMediaHandler) {
				audioHandler = (AudioMediaHandler)handler;
				break;				
			}
		}
		if (audioHandler != null) {
			MediaEQSpectrumBands spectrumBands = new MediaEQSpectrumBands(frequencies.length);
			for (int i = 0; i < frequencies.length; i++) {
				// set frequencies
				spectrumBands.setFrequency(i, frequencies[i]);
				
				// set Spectrum
				audioHandler.setSoundEqualizerBands(spectrumBands);
				
				audioHandler.setSoundLevelMeteringEnabled(true);
				
				// set balance
				audioHandler.setBalance(0.0f);
			}
			ready = true;
		} else {
			return;
		}
	}
	
	/**
	 * Any QTException is reported once through printErrOnce and treated as silence.
	 */
	final
	double getLevel() {
		try {
			if (audioHandler != null) {
				return computeAverageLevel();
			} else {
				return 0;
			}
		} catch (QTException e) {
			DebugUtil.printErrOnce(e.getLocalizedMessage() + " @@SoundHandler", new Object[0]);
			return 0;
		}
	}

	 private
	 double computeAverageLevel() {
		 if (audioHandler == null) {
			 return 0;
		 }
		int[] levels = audioHandler.getSoundEqualizerBandLevels(frequencies.length);
		double max = 0;
		double sum = 0;
		for (int i=0; i<levels.length; i++) {
			// Each band level is scaled down from 0–255; for example, bands 255, 0 and 51 average
			// to (1 + 0 + 0.2) / 3 = 0.4.
			double scaled = levels[i] / 255.0;
			if (scaled > max) {
				max = scaled;
			}
			sum += scaled;
		}
		return sum / levels.length;
	 }
}
