/*
 * A holder for a thickness, a point shape fill and a fill toggle target; it has no behaviour.
 */
package jp.telvifen.cubism.view.event;

import jp.telvifen.cubism.FillToggleTarget;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * 各種形状フィルの状態を保存するクラス
 * 
 */
class ShapeFillState 
{
	//-------------------------------------
	
	float  thickness;
	DDPointShapeFill  shapeFill;
	FillToggleTarget  target;
}
