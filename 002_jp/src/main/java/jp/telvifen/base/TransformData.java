/*
 * Carries offset, scale and angle values, which start as zero offset, unit scale and zero angle.
 * read takes them from the stream as five floats, in the same order that copyFrom copies them.
 */
package jp.telvifen.base;

import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * 反映値
 */
public class TransformData implements ISerializable
{
	float offsetX=0.0f;
	float offsetY=0.0f;
	float scaleX=1.0f;
	float scaleY=1.0f;
	float angle=0.0f;
	
	void copyFrom(TransformData r)
	{
		offsetX=r.offsetX;
		offsetY=r.offsetY;
		scaleX =r.scaleX;
		scaleY =r.scaleY;
		angle  =r.angle;
	}
	@Override
	public void read(ReadStream r) throws Exception
	{
		offsetX=r.readFloat();
		offsetY=r.readFloat();
		scaleX =r.readFloat();
		scaleY =r.readFloat();
		angle  =r.readFloat();
	}
}
