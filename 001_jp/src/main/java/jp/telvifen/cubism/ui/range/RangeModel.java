/*
 * Shared state for the range slider: value limits, step count, snap flag, hover position and
 * bounds list, plus the slider and control panels it builds. The static constants give track
 * position and margins in pixels.
 */
package jp.telvifen.cubism.ui.range;

import java.util.ArrayList;

public class RangeModel {
	public static int trackY = 50;
	public static int trackMargin = 30;
	public static int shortTick = 10;
	public static int labelOffset = 10;

	ArrayList bounds = new ArrayList();
	boolean snapToSteps = true;
	double maxValue;
	double minValue;

	int hoverX = -1;
	ParamRangeEditor target;
	RangeSliderPanel panel = new RangeSliderPanel(this);
	RangeControlPanel controls = new RangeControlPanel(this, this.panel);

	int steps = 20;

	public RangeModel(ParamRangeEditor target) {
		this.target = target;
	}

	public RangeControlPanel getControls() {
		return controls;
	}

	public void setRange(ArrayList list, double min, double max) {
		bounds = list;
		minValue = min;
		maxValue = max;
		// Steps become 12 when the span times 100, truncated, is a multiple of 3; e.g. span 3
		// gives 300, so 12 steps, while span 2 gives 200, so 20 steps.
		if ((((int) ((max - min) * 100) % 3 == 0) ? true : false ) ) {
			steps = 12;
		} else {
			this.steps = 20;
		}
	}

}
