package jp.telvifen.param;

import java.util.ArrayList;

import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * The parameter definitions of a model (ParamEntry list).
 */
public class ParamSet implements ISerializable
{
	ArrayList params;

	@Override
	public void read(ReadStream r) throws Exception
	{
		params = (ArrayList)r.readObject();
	}

	public ArrayList getParams()
	{
		return params;
	}
}
