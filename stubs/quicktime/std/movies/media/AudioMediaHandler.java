/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.AudioMediaHandler, a handler of sound
 * with balance and a level meter over equalizer bands.
 */
package quicktime.std.movies.media;

public interface AudioMediaHandler {
	void setBalance(float balance);

	void setSoundEqualizerBands(MediaEQSpectrumBands bands);

	void setSoundLevelMeteringEnabled(boolean enable);

	/** The level of each band (0-255) at the movie's current time. */
	int[] getSoundEqualizerBandLevels(int bandCount);
}
