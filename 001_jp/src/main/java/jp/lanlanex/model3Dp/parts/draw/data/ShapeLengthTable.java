/*
 * Snapshots each point's curve weight from the fill, in point order. When the selection is
 * non-empty, points outside it get -1; an empty selection keeps every point's weight.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.telvifen.cubism.selection.PointSelection;

/** 
 * 図形の頂点曲線の長さを一時的に保持するクラス。
 */
public class ShapeLengthTable {
	AbstractPointData[] points;
	float[] lengths;
	public ShapeLengthTable(DDPointShapeFill target, PointSelection selected){
		points = target.getPoints();
		lengths = new float[points.length];
		// 頂点選択がある場合にのみ、選択点に限定する
		boolean bPartial = selected.size() > 0   ;
		for (int i = 0; i < points.length; i++) {
			if( bPartial && ! selected.contains(points[i]) ){ 
				// 選択されていない点は -1
				lengths[i] = -1; 
			} else {
				// 選択されている点は保存
				lengths[i] = ((CurvePointData) points[i]).curve.getWeight();
			}
		}
	}
}
