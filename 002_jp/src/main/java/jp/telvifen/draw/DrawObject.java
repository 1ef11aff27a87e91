package jp.telvifen.draw;

import jp.telvifen.ModelContext;
import jp.telvifen.graphics.DrawTarget;
import jp.telvifen.id.DeformerId;
import jp.telvifen.io.ISerializable;
import jp.telvifen.io.ReadStream;
import jp.telvifen.model.ModelDraw;
import jp.telvifen.param.ParamPivots;

/**
 * Common part of the draw objects: ids, the pivots of the keys, and per key the draw order
 * (indices) and the opacity (points); count is the average draw order.
 */
abstract public class DrawObject implements ISerializable
{
	protected ModelDraw drawDataId;
	protected DeformerId baseDataId;
	protected ModelDraw[] referenceIds;
	protected ParamPivots ownerData;
	protected int count;
	protected int[] indices;
	protected float[] points;

	@Override
	public void read(ReadStream r) throws Exception
	{
		drawDataId = (ModelDraw)r.readObject();
		baseDataId = (DeformerId)r.readObject();
		ownerData = (ParamPivots)r.readObject();
		count = r.readInt();
		indices = r.readIntArray();
		points = r.readFloatArray();
		// From version 11 the reference ids follow as one id of names joined by commas.
		if (r.getVersion() >= 11) {
			ModelDraw joined = (ModelDraw)r.readObject();
			if (joined != null) {
				String[] names = joined.toString().split(",");
				referenceIds = new ModelDraw[names.length];
				for (int i = 0; i < names.length; i++) {
					referenceIds[i] = ModelDraw.create(names[i]);
				}
			}
		}
	}

	public void setDrawDataId(ModelDraw id)
	{
		this.drawDataId = id;
	}

	public void setBaseDataId(DeformerId id)
	{
		this.baseDataId = id;
	}

	public void setReferenceIds(ModelDraw[] ids)
	{
		this.referenceIds = ids;
	}

	public ModelDraw getId()
	{
		return drawDataId;
	}

	public int getDrawOrder(ModelContext mc, DrawContext ctx)
	{
		return ctx.drawOrder;
	}

	abstract public DrawContext createContext(ModelContext mc);

	abstract public void interpolate(ModelContext mc, DrawContext ctx) throws Exception;

	abstract public void transform(ModelContext mc, DrawContext ctx) throws Exception;

	abstract public void draw(DrawTarget target, ModelContext mc, DrawContext ctx);
}
