package jp.telvifen.param;

import jp.telvifen.id.ParamId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * Definition of one parameter: range, default value and id, in the order the editor writes them.
 */
public class ParamEntry implements ISerializable
{
	float minValue;
	float maxValue;
	float defaultValue;
	ParamId id;

	@Override
	public void read(ReadStream r) throws Exception
	{
		minValue = r.readFloat();
		maxValue = r.readFloat();
		defaultValue = r.readFloat();
		id = (ParamId)r.readObject();
	}

	public ParamId getId()
	{
		return id;
	}

	public float getDefaultValue()
	{
		return defaultValue;
	}

	public float getMinValue()
	{
		return minValue;
	}

	public float getMaxValue()
	{
		return maxValue;
	}
}
