package jp.telvifen.id;

import java.util.HashMap;

/**
 * Runtime id of a model part. Interned by name, so ids are compared by reference.
 */
public class ModelPartId
{
	static HashMap ids = new HashMap();

	String name;

	private ModelPartId(String name)
	{
		this.name = name;
	}

	public static synchronized ModelPartId getInstance(String name)
	{
		ModelPartId id = (ModelPartId)ids.get(name);
		if (id == null) {
			id = new ModelPartId(name);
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
