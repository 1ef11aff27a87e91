/*
 * Finds, in one pass over a morph's points, their axis-aligned extremes and mean point, first
 * mapping each point through an affine matrix when one is given. It also holds the morph, a second
 * morph and a transform handed in, so template matching can carry them alongside the measured
 * bounds. Width and height are read back from the stored extremes.
 */
package jp.telvifen.cubism.ui.template;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.parts.draw.data.AbstractPointData;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;

// モーフの頂点の範囲と重心
class MorphBounds {
	// 比較用のデータ
	DDMorph morph;

	// 比較用のモーフ
	DDMorph templateMorph;

	ITransform transform;

	// 変換行列
	AffineMatrix converter;

	// ------------------------------------------------
	// まとめて計算しておくもの
	double minX = Double.POSITIVE_INFINITY;

	double minY = Double.POSITIVE_INFINITY;

	double maxX = Double.NEGATIVE_INFINITY;

	double maxY = Double.NEGATIVE_INFINITY;

	double centerX = 0;

	double centerY = 0;

	/**
	 * @param morph
	 * @param templateMorph
	 * @param transform
	 * @param converter
	 */
	public MorphBounds(DDMorph morph, DDMorph templateMorph, ITransform transform, AffineMatrix converter) {
		this.morph = morph;
		this.templateMorph = templateMorph;
		this.transform = transform;
		this.converter = converter;

		// With an empty point array the extremes stay at their infinite starting values and both
		// centers become NaN from 0/0.
		AbstractPointData[] points = morph.getPoints();
		Point2 transformed = new Point2();
		Point2 p;

		// all points
		Point2 tmp;
		for (int i = 0; i < points.length; i++) {
			tmp = points[i];
			if(converter != null){
				// The one scratch point is reused: converter overwrites it on each pass, and only
				// the current point's mapped values are read before the next pass.
				p = transformed;
				converter.transformPoint(tmp, p);
			}else{
				p = tmp;
			}
			if (p.x < minX) {
				minX = p.x;
			}
			if (p.y < minY) {
				minY = p.y;
			}
			if (p.x > maxX) {
				maxX = p.x;
			}
			if (p.y > maxY) {
				maxY = p.y;
			}
			centerX += p.x;
			centerY += p.y;
		}
		// The sums become the plain average of all points, e.g. points (0,0), (4,0), (2,6) give
		// center (2,2).
		centerX /= points.length;
		centerY /= points.length;

	}

	public double getWidth(){
		return maxX - minX;
	}

	public double getHeight(){
		return maxY - minY;
	}

}
