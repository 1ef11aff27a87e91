/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.MediaEQSpectrumBands, the band
 * frequencies (Hz) a sound level meter measures.
 */
package quicktime.std.movies.media;

public class MediaEQSpectrumBands {
	private final int[] frequencies;

	public MediaEQSpectrumBands(int bandCount) {
		frequencies = new int[bandCount];
	}

	public void setFrequency(int index, int frequency) {
		frequencies[index] = frequency;
	}

	public int getFrequency(int index) {
		return frequencies[index];
	}

	public int getBandCount() {
		return frequencies.length;
	}
}
