package jp.telvifen.param;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * Pivot manager of one deformer or draw object: the pivots of each parameter its keys depend on.
 * The keys form a grid over these parameters; the first entry varies fastest, so key k of
 * pivot indices i0, i1, ... is i0 + i1*count0 + i2*count0*count1 ...
 */
public class ParamPivots implements ISerializable
{
	ArrayList pivots = new ArrayList();

	int updateCount = -2;
	int[] keyIndices;
	float[] keyWeights;
	int keyCount;

	@Override
	public void read(ReadStream r) throws Exception
	{
		pivots = (ArrayList)r.readObject();
	}

	public void setPivots(ArrayList pivots)
	{
		this.pivots = pivots;
	}

	/**
	 * Locates the current parameter values between their pivots and computes the keys to blend
	 * with their weights. Returns false when no parameter changed since the last call, so the
	 * caller keeps its result.
	 */
	public boolean update(ModelContext mc)
	{
		int n = pivots.size();
		boolean changed = false;
		// Parameter slots are looked up again after the context rebuilt its lists.
		if (updateCount != mc.getUpdateCount()) {
			for (int i = 0; i < n; i++) {
				PivotEntry e = (PivotEntry)pivots.get(i);
				e.paramIndex = mc.indexOfParam(e.paramId);
			}
			updateCount = mc.getUpdateCount();
			keyIndices = new int[1 << n];
			keyWeights = new float[1 << n];
			changed = true;
		}
		for (int i = 0; i < n; i++) {
			PivotEntry e = (PivotEntry)pivots.get(i);
			if (changed || mc.isChanged(e.paramIndex)) {
				changed = true;
				break;
			}
		}
		if (!changed) return false;

		int count = 1;
		int stride = 1;
		keyIndices[0] = 0;
		keyWeights[0] = 1;
		for (int i = 0; i < n; i++) {
			PivotEntry e = (PivotEntry)pivots.get(i);
			e.locate(mc);
			for (int j = 0; j < count; j++) {
				if (e.t != 0) {
					keyIndices[count + j] = keyIndices[j] + (e.pivotIndex + 1) * stride;
					keyWeights[count + j] = keyWeights[j] * e.t;
					keyWeights[j] *= 1 - e.t;
				}
				keyIndices[j] += e.pivotIndex * stride;
			}
			if (e.t != 0) count *= 2;
			stride *= e.pivotCount;
		}
		keyCount = count;
		return true;
	}

	/** Number of keys to blend after update. */
	public int getKeyCount()
	{
		return keyCount;
	}

	public int getKeyIndex(int i)
	{
		return keyIndices[i];
	}

	public float getKeyWeight(int i)
	{
		return keyWeights[i];
	}
}
