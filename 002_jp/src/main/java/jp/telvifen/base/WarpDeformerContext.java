/*
 * Per-model state for one WarpDeformer: the interpolated grid, its copy after the target's
 * transform, and the cached target index, which stays -2 until resolved.
 */
package jp.telvifen.base;

import jp.telvifen.context.ContextHolder;

class WarpDeformerContext extends ContextHolder
{
	int targetIndex=-2;
	float[] positions=null;
	float[] deformedPositions=null;

	WarpDeformerContext(WarpDeformer deformer)
	{
		super(deformer);
	}
}
