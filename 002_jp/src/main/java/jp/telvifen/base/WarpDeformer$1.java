package jp.telvifen.base;

import jp.telvifen.context.ContextHolder;

class WarpDeformer$1 extends ContextHolder
{
	/**
	 * -2 marks an unresolved target index; updateContext replaces it with the looked-up index.
	 */
	int targetIndex=-2;
	float[] positions=null;
	float[] deformedPositions=null;

	WarpDeformer$1(WarpDeformer deformer)
	{
		super(deformer);
	}
}
