/*
 * Turns a mesh read from the model stream into drawn triangles on each update. interpolate blends
 * the vertex arrays of the current keys into the context, transform passes them through the base
 * deformer, and draw sends them to the target with the blended opacity. The calls must come in
 * that order, because each step reads the array the step before it filled.
 */
package jp.telvifen.draw;

import java.util.ArrayList;

import jp.telvifen.ModelContext;
import jp.telvifen.base.AbstractDeformer;
import jp.telvifen.context.ContextHolder;
import jp.telvifen.graphics.DrawTarget;
import jp.telvifen.id.DeformerId;
import jp.telvifen.io.ReadStream;
import jp.telvifen.util.InterpolationUtil;

/**
 * Textured triangle mesh: one vertex array (x, y) per key in pointLists, the triangles in
 * shortIndices and the texture coordinates in uvs. Vertices are in the coordinates of the base
 * deformer, which moves them into the model's.
 */
public class TextureData extends DrawObject
{
	protected int texNo;
	protected int vertexCount;
	protected int triangleCount;
	protected short[] shortIndices;
	protected ArrayList pointLists;
	protected float[] uvs;
	protected int flags;

	/**
	 * Shared by every instance; it is reset to false before each blend and read back into skipped.
	 */
	static boolean[] failed = new boolean[1];

	static class Context extends DrawContext
	{
		float[] interpolatedPoints;
		float[] transformedPoints;
	}

	@Override
	public void read(ReadStream r) throws Exception
	{
		super.read(r);
		texNo = r.readInt();
		vertexCount = r.readInt();
		triangleCount = r.readInt();
		int[] triangles = (int[])r.readObject();
		shortIndices = new short[triangles.length];
		for (int i = 0; i < triangles.length; i++) {
			// The cast keeps the low 16 bits; DrawTarget masks them with 0xffff, so vertex numbers
			// up to 65535 still come out right.
			shortIndices[i] = (short)triangles[i];
		}
		pointLists = (ArrayList)r.readObject();
		uvs = (float[])r.readObject();
		if (r.getVersion() >= 8) {
			flags = r.readInt();
			// Bit 1 of the flags announces one more int, which is read only to keep the stream in
			// step.
			if ((flags & 1) != 0) {
				r.readInt(); // the extra flags of option 1
			}
		}
	}

	public void setTexNo(int texNo)
	{
		this.texNo = texNo;
	}

	@Override
	public DrawContext createContext(ModelContext mc)
	{
		Context c = new Context();
		// Two floats per vertex (x, y), so 4 vertices give 8-float arrays.
		c.interpolatedPoints = new float[vertexCount * 2];
		c.transformedPoints = new float[vertexCount * 2];
		return c;
	}

	@Override
	public void interpolate(ModelContext mc, DrawContext ctx) throws Exception
	{
		Context c = (Context)ctx;
		// Unchanged parameters keep the last result.
		if (!ownerData.update(mc)) return;
		failed[0] = false;
		InterpolationUtil.interpolate(mc, ownerData, failed, vertexCount, pointLists,
				c.interpolatedPoints, 0, 2);
		// A failed blend leaves drawOrder and opacity at their last values.
		c.skipped = failed[0];
		if (!c.skipped) {
			c.drawOrder = InterpolationUtil.interpolate(ownerData, indices);
			c.opacity = InterpolationUtil.interpolate(ownerData, points);
		}
	}

	@Override
	public void transform(ModelContext mc, DrawContext ctx) throws Exception
	{
		Context c = (Context)ctx;
		if (baseDataId == null || baseDataId == DeformerId.getRootId()) {
			// Without a base deformer, or under the root, the blended points are already in model
			// coordinates and are copied unchanged.
			System.arraycopy(c.interpolatedPoints, 0, c.transformedPoints, 0, vertexCount * 2);
			c.available = true;
			return;
		}
		// The lookup runs once; a negative result keeps the object unavailable on later updates
		// too.
		if (c.baseIndex == -2) {
			c.baseIndex = mc.indexOfDeformer(baseDataId);
		}
		if (c.baseIndex < 0) {
			c.available = false;
			return;
		}
		AbstractDeformer base = mc.getDeformer(c.baseIndex);
		ContextHolder baseContext = mc.getContext(c.baseIndex);
		c.available = baseContext.isReady();
		if (c.available) {
			base.transform(mc, baseContext, c.interpolatedPoints, c.transformedPoints, vertexCount, 0, 2);
		}
	}

	@Override
	public void draw(DrawTarget target, ModelContext mc, DrawContext ctx)
	{
		Context c = (Context)ctx;
		// A part opacity of 0.5 and a key opacity of 0.8 draw the mesh at 0.4.
		target.drawTexture(texNo, c.opacity * c.partOpacity, shortIndices, c.transformedPoints, uvs);
	}
}
