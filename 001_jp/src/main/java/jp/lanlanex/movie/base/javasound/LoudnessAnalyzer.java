package jp.lanlanex.movie.base.javasound;

/**
 * SampleSink that replaces a window of samples by its magnitude spectrum (radix-2 FFT), each
 * bin scaled by 2/windowSize, so that computeLoudness averages spectral magnitudes. The window
 * size must be a power of two (MovieSoundLevel uses 512).
 */
public class LoudnessAnalyzer implements SampleSink {

	int size;
	double[] re;
	double[] im;

	public LoudnessAnalyzer(int windowSize) {
		this.size = windowSize;
		this.re = new double[windowSize];
		this.im = new double[windowSize];
	}

	@Override
	public void accept(double[] buff) {
		int n = Math.min(size, buff.length);
		for (int i = 0; i < size; i++) {
			re[i] = i < n ? buff[i] : 0;
			im[i] = 0;
		}
		// bit reversal
		for (int i = 1, j = 0; i < size; i++) {
			int bit = size >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
			}
		}
		for (int len = 2; len <= size; len <<= 1) {
			double ang = -2 * Math.PI / len;
			for (int i = 0; i < size; i += len) {
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(ang * k), wi = Math.sin(ang * k);
					int a = i + k, b = i + k + len / 2;
					double xr = re[b] * wr - im[b] * wi;
					double xi = re[b] * wi + im[b] * wr;
					re[b] = re[a] - xr; im[b] = im[a] - xi;
					re[a] += xr; im[a] += xi;
				}
			}
		}
		for (int i = 0; i < n; i++) {
			buff[i] = Math.sqrt(re[i] * re[i] + im[i] * im[i]) * 2 / size;
		}
	}
}
