package jp.telvifen.param;

import jp.telvifen.ModelContext;
import jp.telvifen.id.ParamId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * The pivots (ascending parameter values at which keys are set) of one parameter, and where the
 * parameter's current value lies between them.
 */
public class PivotEntry implements ISerializable
{
	ParamId paramId;
	int pivotCount;
	float[] pivots;

	/** Slot of the parameter in the model context; -1 until looked up. */
	int paramIndex = -1;
	/** Lower pivot of the current value, and the fraction of the way to the next one. */
	int pivotIndex = 0;
	float t = 0;

	@Override
	public void read(ReadStream r) throws Exception
	{
		paramId = (ParamId)r.readObject();
		pivotCount = r.readInt();
		pivots = (float[])r.readObject();
	}

	public void setParamId(ParamId paramId)
	{
		this.paramId = paramId;
	}

	public void setPivots(int count, float[] pivots)
	{
		this.pivotCount = count;
		this.pivots = pivots;
	}

	public void setIndex(int pivotIndex, int paramIndex)
	{
		this.pivotIndex = pivotIndex;
		this.paramIndex = paramIndex;
	}

	/**
	 * Values outside the pivots are held at the first or last pivot, as the editor's ranges do.
	 */
	void locate(ModelContext mc)
	{
		float value = mc.getValue(paramIndex);
		t = 0;
		if (pivotCount <= 1 || value <= pivots[0]) {
			pivotIndex = 0;
		}
		else if (value >= pivots[pivotCount - 1]) {
			pivotIndex = pivotCount - 1;
		}
		else {
			int i = 0;
			while (value >= pivots[i + 1]) i++;
			pivotIndex = i;
			t = (value - pivots[i]) / (pivots[i + 1] - pivots[i]);
		}
	}
}
