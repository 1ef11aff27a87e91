/*
 * Exposes setters for fields inherited from TextureData so PartDataBuilder can fill an instance
 * directly; each setter stores the given reference unchanged.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.util.ArrayList;

import jp.telvifen.param.ParamPivots;
import jp.telvifen.draw.TextureData;

public class PartDrawDataSetter extends TextureData {
	private static final long serialVersionUID = 1L;
	
	public PartDrawDataSetter() {
	}

	public void setOwnerData(ParamPivots ownerData) {
		this.ownerData = ownerData;
	}

	/**
	 * fillDrawData passes the integer average of the draw orders here.
	 */
	public void setCount(int drawFlag) {
		count = drawFlag;
	}

	public void setIndices(int[] indices) {
		this.indices = indices;
	}

	public void setPoints(float[] points) {
		this.points = points;
	}

	public void setVertexCount(int vertexCount) {
		this.vertexCount = vertexCount;
	}

	public void setTriangleCount(int triangleCount) {
		this.triangleCount = triangleCount;
	}

	public void setPointLists(ArrayList pointcounts) {
		pointLists = pointcounts;
	}

	public void setUvs(float[] uvs) {
		this.uvs = uvs;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setShortIndices(short[] shortIndices) {
		this.shortIndices = shortIndices;
	}
}
