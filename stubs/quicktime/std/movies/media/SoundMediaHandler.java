/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.SoundMediaHandler, the handler of
 * sound media. Its meter measures the sound's samples around the movie's current time: for each
 * band the amplitude at the band frequency (Goertzel filter over 1024 samples), 255 = full scale.
 */
package quicktime.std.movies.media;

import quicktime.std.StdQTException;

public class SoundMediaHandler extends MediaHandler implements AudioMediaHandler {
	private static final int WINDOW = 1024;
	private final SoundMedia media;
	private MediaEQSpectrumBands bands;
	private boolean metering;

	SoundMediaHandler(SoundMedia media) {
		this.media = media;
	}

	/** The meter measures the sound itself, and the stand-in's playback does not pan: nothing to set. */
	public void setBalance(float balance) {
	}

	public void setSoundEqualizerBands(MediaEQSpectrumBands bands) {
		this.bands = bands;
	}

	public void setSoundLevelMeteringEnabled(boolean enable) {
		metering = enable;
	}

	public int[] getSoundEqualizerBandLevels(int bandCount) {
		if (!metering || bands == null) {
			throw new StdQTException(-50, "sound level metering is not enabled", null);
		}
		double seconds = media.getTrack().getMovie().getTime() / (double) media.getTrack().getMovie().getTimeScale();
		double[] mono = media.monoWindow(seconds, WINDOW);
		int rate = media.getTimeScale();
		int[] levels = new int[bandCount];
		for (int b = 0; b < bandCount && b < bands.getBandCount(); b++) {
			double f = bands.getFrequency(b);
			if (f <= 0 || f >= rate / 2.0) {
				continue;
			}
			double coeff = 2 * Math.cos(2 * Math.PI * f / rate);
			double s1 = 0;
			double s2 = 0;
			for (double x : mono) {
				double s0 = x + coeff * s1 - s2;
				s2 = s1;
				s1 = s0;
			}
			double magnitude = Math.sqrt(Math.max(0, s1 * s1 + s2 * s2 - coeff * s1 * s2));
			double amplitude = 2 * magnitude / WINDOW;
			levels[b] = (int) Math.min(255, Math.round(amplitude * 255));
		}
		return levels;
	}
}
