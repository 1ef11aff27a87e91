package jp.telvifen.model;

import java.util.HashMap;

/**
 * Runtime id of a draw object. Interned by name, so ids are compared by reference.
 */
public class ModelDraw
{
	static HashMap ids = new HashMap();

	String name;

	private ModelDraw(String name)
	{
		this.name = name;
	}

	public static synchronized ModelDraw create(String name)
	{
		ModelDraw id = (ModelDraw)ids.get(name);
		if (id == null) {
			id = new ModelDraw(name);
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
