package jp.telvifen.id;

import java.util.HashMap;

/**
 * Runtime id of a deformer; the root that deformers without a parent name is DST_BASE. Interned by name, so ids are compared by reference.
 */
public class DeformerId
{
	static HashMap ids = new HashMap();

	String name;

	private DeformerId(String name)
	{
		this.name = name;
	}

	public static synchronized DeformerId create(String name)
	{
		DeformerId id = (DeformerId)ids.get(name);
		if (id == null) {
			id = new DeformerId(name);
			ids.put(name, id);
		}
		return id;
	}

	public static DeformerId getRootId()
	{
		return create("DST_BASE");
	}

	@Override
	public String toString()
	{
		return name;
	}
}
