/*
 * Keeps a running per-channel mean of colours given as packed RGB ints, ignoring the top byte, and
 * can measure a distance from that mean or convert it back to an opaque int.
 */
package jp.telvifen.cubism.ui.face;

/**
 * 追加された色の平均を保持する。
 */
public class ColorAccumulator {
	double red = 0.;

	double green = 0.;

	double blue = 0.;

	int count = 0;

	public ColorAccumulator() {
		super();
	}

	public ColorAccumulator(int colorElement) {
		super();

		this.red = (colorElement >>> 16) & 0xff;
		this.green = (colorElement >>> 8) & 0xff;
		this.blue = (colorElement >>> 0) & 0xff;
		count++;
	}

	public void add(int colorElement) {
		int r = (colorElement >>> 16) & 0xff;
		int g = (colorElement >>> 8) & 0xff;
		int b = (colorElement >>> 0) & 0xff;

		// Incremental mean: a red mean of 100 over one colour plus a red of 200 gives
		// (100*1+200)/2 = 150; with count 0 the first colour is taken as is.
		this.red = (this.red * count + r * 1) / (count + 1);
		this.green = (this.green * count + g * 1) / (count + 1);
		this.blue = (this.blue * count + b * 1) / (count + 1);
		count++;
	}

	public double getRed() {
		return red;
	}

	public double getGreen() {
		return green;
	}

	public double getBlue() {
		return blue;
	}

	public int distance(int r, int g, int b) {
		// Rounds each mean, then takes the largest channel difference: a mean of (150,20,30)
		// against (140,25,60) gives 30.
		return colorDistance((int) (red + 0.5), (int) (green + 0.5),
				(int) (blue + 0.5), r, g, b);
	}

	// 各成分の差の最大値
	private static int colorDistance(int r1, int g1, int b1, int r2, int g2,
			int b2) {
		int dist = 0;

		int red = Math.abs(r2 - r1);

		int green = Math.abs(g2 - g1);

		int blue = Math.abs(b2 - b1);

		dist = Math.max(Math.max(red, green), blue);

		return dist;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Changes how much the current mean weighs in the next add.
	 */
	public void setCount(int i) {
		this.count = i;
	}

	public int toRgb() {
		// Alpha is forced to 0xff.
		int c = 0xff000000 | ((int) (red + 0.5) & 0xff) << 16
				| ((int) (green + 0.5) & 0xff) << 8 | ((int) (blue + 0.5) & 0xff);
		return c;
	}

	static int tolerance = 25;
}
