/*
 * Holds the display state of one model: enabled and hidden flags that together decide visibility,
 * plus alpha, horizontal and vertical scale, and a layer. A new state starts visible, opaque and
 * at unit scale.
 */
package jp.telvifen.render;

import jp.telvifen.model.ModelData;

/**
 * Display state held for one model.
 */
public class RenderState {
	public RenderState(ModelData modelData_) {
		model = modelData_;
	}

	public boolean isVisible() {
		// Both flags must agree: for example, enabled true with hidden true gives false, and so
		// does enabled false with hidden false.
		return this.enabled && !this.hidden;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;

	}

	ModelData model;

	int layer;

	/**
	 * Defaults make a new state visible, fully opaque and unscaled until the setters change them.
	 */
	protected boolean hidden = false;
	protected boolean enabled = true;
	protected float alpha = 1.0f;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;

	public ModelData getModel() {
		return model;
	}

	public void setLayer(int m) {
		layer = m;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden_) {
		hidden = hidden_;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

}
