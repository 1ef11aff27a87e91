/*
 * Pairs a HintPoint with the fill it belongs to, copying the hint's coordinates into its own x and
 * y once at construction while keeping the hint itself for getCurve.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.grid.ptCurve.HintPoint;

public class CurveHandleData extends Point2 {

	private static final long serialVersionUID = 1L;
	final DDPointShapeFill fill;
	HintPoint curve;
	public CurveHandleData(DDPointShapeFill fill, HintPoint hint){
		this.fill = fill;
		super.x = hint.x;
		super.y = hint.y;
		this.curve = hint;
	}
	public IDrawData getFill(){
		return fill;
	}
	public HintPoint getCurve(){
		return curve;
	}

}
