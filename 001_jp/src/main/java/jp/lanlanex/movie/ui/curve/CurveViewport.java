/*
 * Maps frames and attribute values to panel pixels and back. updateRange refits the bounds from
 * the panel height, the timeline zoom and the attributes' min/max. The converters and getTransform
 * apply the same linear mapping, and CurvePanel reads the fields directly while painting.
 */
package jp.lanlanex.movie.ui.curve;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrI;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;

/**
 *
 * Timeline上で、キーフレーム情報の表示を担当する描画モデル
 *
 */
public class CurveViewport {
	final CurveEditor owner;
	int margin;
	int originX;
	int right;
	int height;

	int baseline;
	int topLine;
	int graphHeight;
	double frameWidth;

	double minValue;
	double maxValue;
	double scale;
	double valueRange;

	public CurveViewport(CurveEditor owner) {
		this.owner = owner;
		margin = 20;
		originX = 100;

		// height is still 0 here, so baseline starts at -20 until the first updateRange.
		baseline = this.height - margin;
		topLine = margin;
	}

	public AffineMatrix getTransform() {
		AffineMatrix a = new AffineMatrix();
		// Same mapping as frameToX and valueToY in matrix form: x is shifted half a frame to the
		// cell centre, and y is flipped upward from baseline.
		a.translate(originX + this.frameWidth / 2.0, baseline);
		a.scale(frameWidth, -graphHeight * scale);
		a.translate(0, -minValue);
		return a;
	}

	void updateRange(IMvAttr[] attrs) {
		{
			// While the GUI is busy, the previous range is kept.
			if (GuiUtils.isBusy()) {
				return;
			}
		}

		margin = 25;

		this.right = 100 + owner.parent.getPixelWidth();

		this.height = owner.panel.getHeight();
		baseline = this.height - margin;
		topLine = margin;

		graphHeight = height - margin * 2;
		this.frameWidth = owner.parent.getZoom();

		{
			minValue = Double.POSITIVE_INFINITY;
			maxValue = Double.NEGATIVE_INFINITY;
			// Colour attributes add nothing; other unknown types throw only in developer mode and
			// are otherwise ignored.
			for (int i = 0; i < attrs.length; i++) {
				if (attrs[i] instanceof MvAttrF) {
					MvAttrF attr = (MvAttrF) attrs[i];

					if (maxValue < attr.getMaxValue()) {
						maxValue = attr.getMaxValue();
					}

					if (minValue > attr.getMinValue()) {
						minValue = attr.getMinValue();
					}
				} else if (attrs[i] instanceof MvAttrI) {
					MvAttrI attr = (MvAttrI) attrs[i];

					if (maxValue < attr.getMaxValue()) {
						maxValue = attr.getMaxValue();
					}

					if (minValue > attr.getMinValue()) {
						minValue = attr.getMinValue();
					}
				} else if (attrs[i] instanceof MvAttrPt) {
					MvAttrPt attr = (MvAttrPt) attrs[i];

					if (maxValue < attr.getMaxX()) {
						maxValue = attr.getMaxX();
					}

					if (minValue > attr.getMinX()) {
						minValue = attr.getMinX();
					}

					if (maxValue < attr.getMaxY()) {
						maxValue = attr.getMaxY();
					}

					if (minValue > attr.getMinY()) {
						minValue = attr.getMinY();
					}

				} else if (attrs[i] instanceof MvAttrColor) {
				} else {
					if (DebugUtil.isDeveloperMode()) {
						throw new RuntimeException("Not Implemented " + attrs[i].getClass());
					}
				}

			}
			// With no contributing attribute, min stays +∞ and max stays -∞, so scale becomes
			// -0.0; CurvePanel checks minValue for that case.
			valueRange = maxValue == minValue ? 0.0 : maxValue - minValue;
			scale =  maxValue == minValue ? 0.0 : 1.0 / (maxValue - minValue);
		}
	}

	public int valueToY(double value) {
		// With baseline 175, graphHeight 150 and range 0 to 10 (scale 0.1), value 5 gives 175 -
		// 150*5*0.1 = 100.
		return (int) (baseline - graphHeight * (value - minValue) * scale);
	}

	public int frameToX(int frame) {
		// Frame 3 with frameWidth 8 gives 100 + 24 + 4 = 128, the centre of that frame's cell.
		return (int) (originX + frame * frameWidth + frameWidth / 2.0);
	}

	public double yToValue(int y) {
		return (-y + baseline) / (graphHeight * scale) + minValue;
	}

	public int xToFrame(int x) {
		// Adding 0.5 gives each frame the pixels from half a width before its centre to half a
		// width after: with width 8, x 124 to 131 give frame 3.
		return (int) ((x - originX - frameWidth / 2.0) / frameWidth + 0.5);
	}

}
