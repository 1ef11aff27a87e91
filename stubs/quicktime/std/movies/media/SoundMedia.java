/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.SoundMedia, sound held as 16-bit
 * samples (interleaved channels); its time scale is the sample rate. A movie read from a sound
 * file gets its samples through javax.sound.sampled; a movie being written gets them by
 * Track#insertSegment, and Movie#flatten hands them to the encoder.
 */
package quicktime.std.movies.media;

import quicktime.std.movies.Track;

public class SoundMedia extends Media {
	private short[] samples = new short[0];
	private int channels;
	private int frames;
	private SoundMediaHandler handler;

	/** Empty sound media of a movie being written; its data go to the movie's file. */
	public SoundMedia(Track track, int timeScale, DataRef dataRef) {
		super(track, timeScale);
	}

	/** Sound read from a file: sampleRate frames a second, samples interleaved by channel. */
	public SoundMedia(Track track, int sampleRate, int channels, short[] samples) {
		super(track, sampleRate);
		this.channels = channels;
		this.samples = samples;
		this.frames = samples.length / channels;
	}

	public int getDuration() {
		return frames;
	}

	public MediaHandler getHandler() {
		if (handler == null) {
			handler = new SoundMediaHandler(this);
		}
		return handler;
	}

	public int getChannelCount() {
		return Math.max(channels, 1);
	}

	/** The sample of one frame and channel, -1..1; a channel the sound lacks reads its first. */
	public float getSample(int frame, int channel) {
		if (frame < 0 || frame >= frames) {
			return 0;
		}
		return samples[frame * channels + Math.min(channel, channels - 1)] / 32768f;
	}

	/** count frames of the channels' mean from the given time on (silence past either end). */
	double[] monoWindow(double seconds, int count) {
		double[] mono = new double[count];
		int start = (int) Math.round(seconds * getTimeScale());
		for (int i = 0; i < count; i++) {
			double sum = 0;
			for (int c = 0; c < getChannelCount(); c++) {
				sum += getSample(start + i, c);
			}
			mono[i] = sum / getChannelCount();
		}
		return mono;
	}

	/**
	 * Inserts count frames of src from frame from on at frame at of this media (silence fills a
	 * gap before at; what was at and after moves back), converting the rate if the two differ.
	 */
	public void insert(SoundMedia src, int from, int count, int at) {
		if (channels == 0) {
			channels = src.getChannelCount();
		}
		count = Math.max(0, Math.min(count, src.frames - from));
		double step = src.getTimeScale() / (double) getTimeScale();
		int added = (int) Math.round(count / step);
		int newFrames = Math.max(frames, at) + added;
		short[] out = new short[newFrames * channels];
		int head = Math.min(frames, at);
		System.arraycopy(samples, 0, out, 0, head * channels);
		for (int i = 0; i < added; i++) {
			int s = from + (int) (i * step);
			for (int c = 0; c < channels; c++) {
				out[(at + i) * channels + c] = (short) Math.round(src.getSample(s, c) * 32767);
			}
		}
		if (frames > at) {
			System.arraycopy(samples, at * channels, out, (at + added) * channels, (frames - at) * channels);
		}
		samples = out;
		frames = newFrames;
	}
}
