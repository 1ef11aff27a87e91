package jp.lanlanex.model3Dp.parts.base.v2;

import java.util.ArrayList;

import jp.telvifen.base.WarpDeformer;
import jp.telvifen.id.DeformerId;
import jp.telvifen.param.ParamPivots;

/**
 * Runtime warp deformer filled from a transform creator by PartDataBuilder.fillBoxGrid, the twin
 * of AffineGroupData for affine creators.
 */
public class BoxGridData extends WarpDeformer {

	/**
	 * Opacity of each key, in the order of the grids. The runtime warp does not apply it.
	 */
	float[] opacities;

	public BoxGridData() {
		super();
	}

	public void setTargetId(DeformerId id) {
		this.ownerId = id;
	}

	public void setParentId(DeformerId id) {
		this.targetId = id;
	}

	public void setGridCountX(int count) {
		this.divX = count;
	}

	public void setGridCountY(int count) {
		this.divY = count;
	}

	public void setOwner(ParamPivots owner) {
		this.paramRef = owner;
	}

	/**
	 * One float[] of grid points per key, x and y of (divX+1) × (divY+1) points.
	 */
	public void setAffines(ArrayList grids) {
		this.keyValues = grids;
	}

	public void setKeyValues(float[] opacities) {
		this.opacities = opacities;
	}
}
