/*
 * Edits an int through an IntSlider bounded by min and max, keeping the slider and the stored
 * value in step. Slider moves reach the value through SliderValueListener, which clamps them and
 * calls setValue. Both setValue and the constructor go through applyValue, which keeps the
 * previous value for fireValueChanged.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.ui.drag.IntSlider;

public class IntSliderProperty extends AbstractEditor {

	/**
	 * Passed to fireValueChanged; SliderValueListener sets it from each slider event's force flag.
	 */
	boolean fireEvents = false;

	int value;

	int min=0;
	int max=0;
	int scale=100;

	IntSlider slider;

	public IntSliderProperty() {
		this(CoreStrings.lookup("CORE-0100"), 0,0,0);
	}

	public IntSliderProperty(String name, int initialValue, int min, int max) {
		this(name, initialValue,min,max, null);
	}

	public IntSliderProperty(String name, int initialValue, int min, int max, ValueListener listener) {
		super(name);
		// min equal to max is accepted; only min above max is rejected.
		if(min>max) {
			throw new RuntimeException("min == max == " + min);
		}
		this.min=min;
		this.max=max;
		slider = new IntSlider(min, max, initialValue);
		slider.addValueListener(new SliderValueListener(this));
		// This first notification happens before the listener argument is registered, so that
		// listener does not receive it.
		applyValue(initialValue, null, true);
		if(listener!=null) {
			addValueChangeListener(listener);
		}
	}

	@Override
	public JComponent getSmallEditor() {
		if(isEditable()) {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(slider, BorderLayout.CENTER);
			return panel;
		} else {
			slider.setEditable(false);
			return slider;
		}
	}

	void applyValue(int newValue, Component source, boolean notify) {
		int prev = this.value;
		this.value = newValue;
		if(source!=slider) {
			slider.setValue(newValue);
		}
		if(notify ) {
			fireValueChanged(new Integer(prev), new Integer(this.value), fireEvents);
		}
	}

	@Override
	public void setValue(Object value, boolean fire) {
		applyValue(((Integer)value).intValue(), null, fire);
	}

	@Override
	public Object getValue() {
		return new Integer(value);
	}
	
	 public void setStep(float v) {
		 // A zero step is ignored and the slider keeps its current step.
		 if(v==0) {
			 return;
		 }
		 slider.setStepSize(v);
	 }
	 

}
