package jp.telvifen.model;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.base.AbstractDeformer;
import jp.telvifen.context.ContextHolder;
import jp.telvifen.id.DeformerId;
import jp.telvifen.io.ReadStream;
import jp.telvifen.param.ParamPivots;

/**
 * Affine (rotation) deformer: its keys are AffineEntry objects. A point p of its children goes to
 * origin + rotate(rotation) * scale * p; with a parent, the origin is moved by the parent and the
 * parent's turn at the origin is added to the rotation.
 */
public class AffineGroupBase extends AbstractDeformer
{
	protected float[] keyValues;
	protected ParamPivots owner;
	protected ArrayList affines;

	static class Context extends ContextHolder
	{
		float originX, originY, scaleX, scaleY, rotation;
		boolean flipX, flipY;
		/** Origin in the model's coordinates and the total turn in radians. */
		float baseX, baseY, angle;
		int targetIndex = -2;
		float[] probe = new float[4];
		float[] probeOut = new float[4];

		Context(AbstractDeformer deformer)
		{
			super(deformer);
		}
	}

	@Override
	public void read(ReadStream r) throws Exception
	{
		super.read(r);
		owner = (ParamPivots)r.readObject();
		affines = (ArrayList)r.readObject();
		// From version 10 the opacity of each key follows.
		if (r.getVersion() >= 10) {
			keyValues = r.readFloatArray();
		}
	}

	public void setTargetId(DeformerId id)
	{
		this.ownerId = id;
	}

	public void setParentId(DeformerId id)
	{
		this.targetId = id;
	}

	@Override
	public ContextHolder createContext(ModelContext mc)
	{
		return new Context(this);
	}

	@Override
	public void initContext(ModelContext mc, ContextHolder ctx) throws Exception
	{
		Context c = (Context)ctx;
		if (!owner.update(mc)) return;
		int keys = owner.getKeyCount();
		for (int k = 0; k < keys; k++) {
			if (owner.getKeyIndex(k) >= affines.size()) {
				c.setLocked(true);
				return;
			}
		}
		c.originX = c.originY = c.scaleX = c.scaleY = c.rotation = 0;
		float maxWeight = -1;
		for (int k = 0; k < keys; k++) {
			AffineEntry e = (AffineEntry)affines.get(owner.getKeyIndex(k));
			float w = owner.getKeyWeight(k);
			c.originX += w * e.originX;
			c.originY += w * e.originY;
			c.scaleX += w * e.scaleX;
			c.scaleY += w * e.scaleY;
			c.rotation += w * e.rotation;
			// The reflection cannot be blended: the heaviest key gives it.
			if (w > maxWeight) {
				maxWeight = w;
				c.flipX = e.flipX;
				c.flipY = e.flipY;
			}
		}
		c.setLocked(false);
	}

	@Override
	public void updateContext(ModelContext mc, ContextHolder ctx) throws Exception
	{
		Context c = (Context)ctx;
		c.setEnabled(true);
		float rad = (float)Math.toRadians(c.rotation);
		if (!hasTarget()) {
			c.baseX = c.originX;
			c.baseY = c.originY;
			c.angle = rad;
			return;
		}
		if (c.targetIndex == -2) {
			c.targetIndex = mc.indexOfDeformer(getTargetId());
		}
		if (c.targetIndex < 0) {
			c.setEnabled(false);
			return;
		}
		AbstractDeformer base = mc.getDeformer(c.targetIndex);
		ContextHolder baseContext = mc.getContext(c.targetIndex);
		if (!baseContext.isReady()) {
			c.setEnabled(false);
			return;
		}
		// The origin and a short probe upwards from it go through the parent.
		c.probe[0] = c.originX;
		c.probe[1] = c.originY;
		c.probe[2] = c.originX;
		c.probe[3] = c.originY - 0.1f;
		base.transform(mc, baseContext, c.probe, c.probeOut, 2, 0, 2);
		c.baseX = c.probeOut[0];
		c.baseY = c.probeOut[1];
		double turn = Math.atan2(c.probeOut[3] - c.probeOut[1], c.probeOut[2] - c.probeOut[0])
				- Math.atan2(-0.1, 0);
		c.angle = (float)(rad + turn);
	}

	@Override
	public void transform(ModelContext mc, ContextHolder ctx, float[] src, float[] dst, int num,
			int offs, int step) throws Exception
	{
		Context c = (Context)ctx;
		float cos = (float)Math.cos(c.angle);
		float sin = (float)Math.sin(c.angle);
		float sx = c.flipX ? -c.scaleX : c.scaleX;
		float sy = c.flipY ? -c.scaleY : c.scaleY;
		for (int i = offs; i < offs + num * step; i += step) {
			float x = src[i] * sx;
			float y = src[i + 1] * sy;
			dst[i] = c.baseX + cos * x - sin * y;
			dst[i + 1] = c.baseY + sin * x + cos * y;
		}
	}

	@Override
	public int getInputCount()
	{
		return 1;
	}
}
