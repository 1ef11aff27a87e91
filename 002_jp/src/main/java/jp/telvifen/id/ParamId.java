package jp.telvifen.id;

import java.util.HashMap;

/**
 * Runtime id of a parameter. Interned by name, so ids are compared by reference.
 */
public class ParamId
{
	static HashMap ids = new HashMap();

	String name;

	private ParamId(String name)
	{
		this.name = name;
	}

	public static synchronized ParamId getInstance(String name)
	{
		ParamId id = (ParamId)ids.get(name);
		if (id == null) {
			id = new ParamId(name);
			ids.put(name, id);
		}
		return id;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
