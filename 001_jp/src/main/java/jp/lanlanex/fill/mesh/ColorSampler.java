package jp.lanlanex.fill.mesh;

/**
 * 領域分けに使う元画像の色を返す。
 */
public interface ColorSampler {
	/**
	 * (x, y) の色。範囲外や使わない画素は -1。
	 */
	public int sampleColor(int x, int y);

	public int getLayerIndex();
}
