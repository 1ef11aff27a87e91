package jp.telvifen.model;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.PartState;
import jp.telvifen.id.ModelPartId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * One part of the model: its deformers and draw objects. A part hidden in the editor starts with
 * opacity 0.
 */
public class ModelPart implements ISerializable
{
	boolean locked;
	boolean visible;
	ModelPartId id;
	ArrayList deformers;
	ArrayList drawObjects;

	@Override
	public void read(ReadStream r) throws Exception
	{
		locked = r.readBit();
		visible = r.readBit();
		id = (ModelPartId)r.readObject();
		deformers = (ArrayList)r.readObject();
		drawObjects = (ArrayList)r.readObject();
	}

	public ArrayList getDeformers()
	{
		return deformers;
	}

	public ArrayList getDrawObjects()
	{
		return drawObjects;
	}

	public ModelPartId getId()
	{
		return id;
	}

	public PartState createPartState(ModelContext mc)
	{
		return new PartState(visible ? 1 : 0);
	}
}
