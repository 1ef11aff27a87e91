/*
 * Combo-box entry pairing a display label with a multiplier applied to entered values.
 */
package jp.telvifen.cubism.ui.range;

class ScaleOption {
	String label;
	double scale;
	public ScaleOption(String label, double scale) {
		this.label = label;
		this.scale = scale;
	}
	@Override
	public String toString() {
		return label;

	}
	public double scaleValue(double d) {
		return d * scale;
	}
}
