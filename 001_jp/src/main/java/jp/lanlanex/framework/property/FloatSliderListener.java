/*
 * Feeds slider movements back into a FloatSliderEditor, clamped to its minimum and maximum.
 */
package jp.lanlanex.framework.property;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class FloatSliderListener implements SlidableListener {


	final FloatSliderEditor editor;

	FloatSliderListener(FloatSliderEditor editor) {
		this.editor = editor;
	}

	@Override
	public void valueChanged(SlidableEvent source, Object value, final boolean relative, boolean adjusting) {
		try {
			if (editor.updating) {
				return;
			}
			float f = editor.slider.getValue();
			// For relative events the value from slider.getValue() is added to the event's value.
			float newValue = ((Float) value).floatValue() + (relative ? f : 0);
			// For example, with bounds -1 to 1, the slider at 0.5 and a relative delta of 0.75,
			// the sum is 1.25, which is clamped to 1.
			if (newValue < editor.minimum) {
				newValue = editor.minimum;
			}
			if (newValue > editor.maximum) {
				newValue = editor.maximum;
			}
			// Set before applyValue, because applyValue reads it when it fires.
			editor.adjusting = adjusting;
			editor.applyValue(newValue, editor.slider, true);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
	}

}
