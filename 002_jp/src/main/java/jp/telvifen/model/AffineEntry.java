package jp.telvifen.model;

import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;

/**
 * One key of an affine deformer: origin, scale, rotation in degrees and reflection.
 */
public class AffineEntry implements ISerializable
{
	protected float originX;
	protected float originY;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float rotation;
	protected boolean flipX;
	protected boolean flipY;

	@Override
	public void read(ReadStream r) throws Exception
	{
		originX = r.readFloat();
		originY = r.readFloat();
		scaleX = r.readFloat();
		scaleY = r.readFloat();
		rotation = r.readFloat();
		// The reflection exists from version 10 on.
		if (r.getVersion() >= 10) {
			flipX = r.readBoolean();
			flipY = r.readBoolean();
		}
	}
}
