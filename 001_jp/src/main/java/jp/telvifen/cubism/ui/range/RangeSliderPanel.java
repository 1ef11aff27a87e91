/*
 * Draws a horizontal value slider and converts between values and pixels. The track spans the
 * panel width minus a 30-pixel margin on each side at y 50. paint draws step ticks, long ticks at
 * min, midpoint and max plus one at zero, the track, a cursor at the snapped hover value, a marker
 * and label for each bound, and labels for min, max, midpoint and zero. A bound equal to the
 * snapped hover value is filled red, showing what a click would remove.
 */
package jp.telvifen.cubism.ui.range;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.JPanel;

import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.FontUtil;

class RangeSliderPanel extends JPanel {
	final RangeModel model;

	public RangeSliderPanel(RangeModel model) {
		super();
		this.model = model;
		initUi();
	}

	private void initUi() {
		this.setPreferredSize(new Dimension(400, 80));
		this.setOpaque(true);
		this.addMouseListener(new RangeClickListener(this));
		this.addMouseMotionListener(new RangeMotionListener(this));

	}

	@Override
	public void paint(Graphics graphics) {
		Graphics2D g2 = (Graphics2D) graphics;
		GraphicsUtil.setupGraphics(g2);

		g2.setFont(FontUtil.getUiFont(12));

		int width = this.getWidth();
		int height = this.getHeight();
		double wCount = model.maxValue - model.minValue;

		graphics.clearRect(0, 0, width, height);
		int mShortTick = 5;
		int mLongTick = 10;
		int mLongCount = 2;

		g2.setStroke(new BasicStroke(1));
		// ▼目盛り縦線
		g2.setColor(Color.DARK_GRAY);
		// 短い目盛り
		for (int i = 0; i < this.model.steps + 1; i++) {
			// Short ticks at each step, e.g. min 0, max 1 and 20 steps place one every 0.05.
			drawTickMark(g2, this.model.minValue + wCount * i / this.model.steps, mShortTick);
		}
		// 短い目盛り－長い目盛り
		for (int i = 0; i < mLongCount + 1; i++) {
			// With mLongCount 2, long ticks fall at min, midpoint and max.
			drawTickMark(g2, this.model.minValue + wCount * i / mLongCount, mLongTick);
		}
		
		//0の目盛り
		drawTickMark(g2, 0.0, mLongTick);
		g2.setColor(Color.DARK_GRAY);
		g2.fillRect(RangeModel.trackMargin, RangeModel.trackY - 2, width - RangeModel.trackMargin * 2, 4);

		g2.setColor(Color.BLACK);

		double snapValue;

		if (this.model.hoverX>=0) {
			snapValue = snap(toValue(this.model.hoverX));
			drawCursor(g2, this.model.hoverX, snapValue);// マウスに追随するカーソル（線）
		} else {
			// Negative infinity equals no bound value, so no marker is highlighted while not
			// hovering.
			snapValue = Double.NEGATIVE_INFINITY;
		}

		double mid = (this.model.minValue + this.model.maxValue) * 0.5;

		for (Iterator i = model.bounds.iterator(); i.hasNext();) {
			Bound bound = (Bound) i.next();
			double value = bound.getDoubleValue();
			drawMarker(g2, value, value == snapValue);
		}

		drawLabel(g2, this.model.minValue, toPixel(this.model.minValue), RangeModel.trackY + 20);//最小値ラベル
		drawLabel(g2, this.model.maxValue, toPixel(this.model.maxValue), RangeModel.trackY + 20);//最大値ラベル
		drawLabel(g2, mid, toPixel(mid), RangeModel.trackY + 20);
		drawLabel(g2, 0.0, toPixel(0.0), RangeModel.trackY + 20);//0ラベル

	}

	private void drawMarker(Graphics2D g2, double value, boolean hit) {

		int markerRadius = 5;
		int x = toPixel(value);
		g2.setColor(hit ? Color.RED : Color.WHITE);
		g2.fillOval(x - markerRadius, RangeModel.trackY - markerRadius, markerRadius * 2, markerRadius * 2);
		g2.setColor(Color.BLACK);
		g2.drawOval(x - markerRadius, RangeModel.trackY - markerRadius, markerRadius * 2, markerRadius * 2);
		drawLabel(g2, value, x, RangeModel.trackY + 20);// マーカーのラベル（値）
	}

	private void drawLabel(Graphics2D g2, double value, int x, int y) {
		double width = model.maxValue - model.minValue;
		String label;
		// Precision depends on the span: under 2 uses two decimals, under 10 one, otherwise the
		// value is truncated to an int.
		if (width < 2)
			label = String.format("%.2f", value);
		else if (width < 10)
			label = String.format("%.1f", value);
		else
			label = String.format("%d", (int) value);
		// The label is centered horizontally on x.
		g2.drawString(label, x-FontUtil.stringWidth(g2,label)/2, y);
	}

	private void drawCursor(Graphics2D g2, int x, double value) {
		// The x passed in is replaced by the snapped value's pixel, so the cursor sits on the snap
		// position rather than under the pointer.
		x=toPixel(value);
		g2.setColor(Color.RED);
		g2.drawLine(x, RangeModel.trackY, x, RangeModel.trackY - 15);
		g2.setColor(Color.BLACK);
		drawLabel(g2, value, x, RangeModel.trackY - 20);
	}

	private void drawTickMark(Graphics2D g2, double value, int length) {
		int x = toPixel(value);
		g2.drawLine(x, RangeModel.trackY, x, RangeModel.trackY - length);
	}

	/**
	 * 実数値をピクセル座標に変換する.
	 */
	int toPixel(double value) {
		double width = model.maxValue - model.minValue;
		int pixelWidth = getWidth() - RangeModel.trackMargin * 2;
		// Linear mapping, e.g. width 400, min -1, max 1: pixelWidth is 340 and value 0 gives 30 +
		// 170 = 200. Values outside the range are not clamped.
		return RangeModel.trackMargin + (int) ((value - model.minValue) / width * pixelWidth);
	}

	/**
	 * ピクセル座標を実数値に変換する.
	 */
	double toValue(int px) {
		// Inverse of toPixel, then clamped to [min, max], so clicks in the margins resolve to the
		// end values.
		double pSpan = (double) (px - RangeModel.trackMargin) / (getWidth() - RangeModel.trackMargin * 2);
		double range = model.maxValue - model.minValue;
		double value = model.minValue + pSpan * range;
		if (value < model.minValue)
			value = model.minValue;
		else if (value > model.maxValue)
			value = model.maxValue;
		return value;
	}

	double snap(double value) {
		double range = model.maxValue - model.minValue;
		if (!model.snapToSteps) {
			// Without step snapping, spans of 20 or more truncate toward zero to an integer;
			// narrower spans keep the raw value.
			if (range >= 20)
				value = (int) value;
		} else {
			// Rounds to the nearest step, e.g. min 0, max 1, 20 steps: 0.37 gives na = (int)(0.5 +
			// 7.4) = 7, so the value becomes 0.35.
			int na = (int) (0.5 + model.steps * (value - model.minValue) / range);
			value = model.minValue + (range * na) / model.steps;
		}
		return value;

	}
}
