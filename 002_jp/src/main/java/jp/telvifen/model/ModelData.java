/*
 * Holds one model read from a ReadStream: the parameter set, the part list and the canvas width
 * and height. read fills all four fields in a fixed order, and getters return the set and the
 * list.
 */
package jp.telvifen.model;

import java.util.ArrayList;

import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;
import jp.telvifen.param.ParamSet;

/**
 * The exported model: parameter definitions, parts (ModelPart list) and the canvas size.
 */
public class ModelData implements ISerializable
{
	ParamSet paramSet;
	ArrayList parts;
	int canvasWidth;
	int canvasHeight;

	@Override
	public void read(ReadStream r) throws Exception
	{
		// The stream must hold the four values in exactly this order, because each read consumes
		// the next item.
		paramSet = (ParamSet)r.readObject();
		parts = (ArrayList)r.readObject();
		canvasWidth = r.readInt();
		canvasHeight = r.readInt();
	}

	public ArrayList getParts()
	{
		return parts;
	}

	public ParamSet getParamSet()
	{
		return paramSet;
	}
}
