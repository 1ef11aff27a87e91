package jp.telvifen.util;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.param.ParamPivots;

/**
 * Blends key values with the keys and weights that ParamPivots.update computed.
 */
public class InterpolationUtil
{
	/**
	 * Blends count points (x, y) of the key arrays in keyValues into dst, point i at
	 * offset + i*stride. failed[0] is set when keyValues lacks a key that the pivots name.
	 */
	public static void interpolate(ModelContext mc, ParamPivots pivots, boolean[] failed, int count,
			ArrayList keyValues, float[] dst, int offset, int stride)
	{
		int keys = pivots.getKeyCount();
		for (int k = 0; k < keys; k++) {
			if (pivots.getKeyIndex(k) >= keyValues.size()) {
				failed[0] = true;
				return;
			}
		}
		for (int i = 0; i < count; i++) {
			float x = 0;
			float y = 0;
			for (int k = 0; k < keys; k++) {
				float[] key = (float[])keyValues.get(pivots.getKeyIndex(k));
				float w = pivots.getKeyWeight(k);
				x += w * key[i * 2];
				y += w * key[i * 2 + 1];
			}
			dst[offset + i * stride] = x;
			dst[offset + i * stride + 1] = y;
		}
	}

	/** Blends one value per key. */
	public static float interpolate(ParamPivots pivots, float[] values)
	{
		float v = 0;
		for (int k = pivots.getKeyCount() - 1; k >= 0; k--) {
			v += pivots.getKeyWeight(k) * values[pivots.getKeyIndex(k)];
		}
		return v;
	}

	/** Blends one whole number per key, rounded. */
	public static int interpolate(ParamPivots pivots, int[] values)
	{
		float v = 0;
		for (int k = pivots.getKeyCount() - 1; k >= 0; k--) {
			v += pivots.getKeyWeight(k) * values[pivots.getKeyIndex(k)];
		}
		return Math.round(v);
	}
}
